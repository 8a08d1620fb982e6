/*
 * Holds a static, process-wide list of registered definitions and maps a source class to its
 * target class.
 */
package me.vectorx.spring.mvc.converter;

import java.util.ArrayList;
import java.util.List;

public abstract class VxConverterDefitionHelper {

    private VxConverterDefitionHelper() { }

    private static final List<VxDeserializationTypeDefinition<?, ?>> DEFINITIONS = new ArrayList<>();

    public static void addConverterDefinition(final VxDeserializationTypeDefinition<?, ?> definition) {
        DEFINITIONS.add(definition);
    }

    /**
     * Returns the target of the first definition whose source equals clazz exactly, otherwise
     * clazz itself. A subclass of a source does not match.
     */
    public static Class<?> getDefinitionTargetType(final Class<?> clazz) {
        for (VxDeserializationTypeDefinition<?, ?> definition : DEFINITIONS) {
            if (definition.getSourceClass().equals(clazz)) {
                return definition.getTargetClass();
            }
        }

        return clazz;
    }

}
