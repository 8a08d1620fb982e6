/*
 * Converts a Variable into a Java object of the type named by the definition. canConvert checks
 * the type pair against the helper's variable-to-object set. convert first runs the helper
 * conversion, then the inherited event hook, which may replace the value. It then notifies
 * argument resolver listeners with that final value.
 */
package me.vectorx.spring.mvc.tobe.spring.core.data.support;

import java.util.Set;

import me.vectorx.spring.core.utils.event.VxEventUtils;
import me.vectorx.spring.mvc.handler.resolver.VxMethodArgumentResolverListener;
import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxConvertDefinition;
import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxXApiConvertException;
import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxXApiConverter;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;

public class VxVariableToObjectConverter extends VariableToObjectConverter {

    @Override
    public boolean canConvert(Class source, Class target) {
        if(source == null || target == null){
            return false;
        }

        // A null class on either side is rejected before this point. The pair must then equal a
        // registered entry, and an empty set means false.
        VxXApiConverter.ConvertiblePair comparePair = new VxXApiConverter.ConvertiblePair(source, target);
        Set<VxXApiConverter.ConvertiblePair> variableToObjectConvertibleTypes = VxXApiConverterHelper.getVariableToObjectConvertibleTypes();

        for(VxXApiConverter.ConvertiblePair pair : variableToObjectConvertibleTypes){
            if(pair.equals(comparePair)){
                return true;
            }
        }

        return false;
    }

    @Override
    public Object convert(Variable source, VxConvertDefinition definition) throws VxXApiConvertException {
        // The definition's generic type, not a raw class, is the conversion target passed to the
        // helper.
        Object object = VxXApiConverterHelper.toObject(source, definition.getGenericType());

        // Event call.
        object = fireVariableConvertedValue(source, object);

        // Notify argument resolver listeners of the converted value.
        VxEventUtils.notifyAll(VxMethodArgumentResolverListener.class, VxMethodArgumentResolverListener.VxMethodArgumentResolverListenerEventArg.from(object));

        // The returned object is the one produced by the event hook, which is the same value the
        // listeners were given.
        return object;
    }

}
