package me.vectorx.spring.mvc.converter;

import java.util.List;

/**
 * Fetch VxDeserializationTypeDefinition that will support deserialization.
 *
 * Make sure bean can be fetch by application.
 */
@FunctionalInterface
public interface VxDeserializationTypeDefinitionProvider {

    /**
     * May return null; the listener skips it.
     */
    List<VxDeserializationTypeDefinition<?, ?>> provide();

}
