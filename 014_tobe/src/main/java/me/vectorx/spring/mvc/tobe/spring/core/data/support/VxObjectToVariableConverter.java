/*
 * Turns an arbitrary object into a named Variable for the XApi data layer. canConvert accepts a
 * type pair only when it appears in the helper's object-to-variable set. convert wraps the source
 * through the helper, then passes the value to the inherited event hook and stores whatever the
 * hook returns back into the Variable.
 */
package me.vectorx.spring.mvc.tobe.spring.core.data.support;

import java.util.Set;

import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxConvertDefinition;
import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxXApiConvertException;
import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxXApiConverter;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;

public class VxObjectToVariableConverter extends ObjectToVariableConverter {

    @Override
    public boolean canConvert(Class source, Class target) {
        // A null class on either side is rejected before any ConvertiblePair is built.
        if(source == null || target == null){
            return false;
        }

        VxXApiConverter.ConvertiblePair comparePair = new VxXApiConverter.ConvertiblePair(source, target);
        Set<VxXApiConverter.ConvertiblePair> objectToVariableConvertibleTypes = VxXApiConverterHelper.getObjectToVariableConvertibleTypes();

        // Matching relies on ConvertiblePair.equals against every registered pair, so an empty set
        // makes every pair unconvertible.
        for(VxXApiConverter.ConvertiblePair pair : objectToVariableConvertibleTypes){
            if(pair.equals(comparePair)){
                return true;
            }
        }

        return false;
    }

    @Override
    public Variable convert(final Object source, final VxConvertDefinition definition) throws VxXApiConvertException {

        // The Variable's name comes from the definition, and the helper decides how the raw source
        // becomes its value.
        Variable variable =  VxXApiConverterHelper.toVariable(definition.getName(), source);

        // Event call.
        Object obj = fireVariableConvertedValue(variable, variable.getObject());
        // The hook's return value replaces the Variable's content, so the caller gets the
        // post-event value and not the helper's original one.
        variable.set(obj);

        return variable;
    }

}
