/*
 * Parses a Variable's string content as a compact "yyyyMMddHHmmss" timestamp and returns it as a
 * LocalDateTime or LocalDate. canConvert only admits Variable as the source type and one of those
 * two date types as the target. convert picks the result type from the definition's generic type
 * and notifies argument resolver listeners with the result. Any parse failure is swallowed and
 * yields null.
 */
package me.vectorx.spring.mvc.tobe.spring.core.data.support;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import me.vectorx.spring.core.utils.event.VxEventUtils;
import me.vectorx.spring.mvc.handler.resolver.VxMethodArgumentResolverListener;
import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxConvertDefinition;
import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxXApiConvertException;
import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxXApiConverter;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;

import org.apache.commons.lang3.StringUtils;

public class VxVariableToLocalDateConverter extends AbstractListenerHandler implements VxXApiConverter<Variable, Object> {

    @Override
    public boolean canConvert(final Class source, final Class target) {
        if(source == null || target == null){
            return false;
        }

        if(!Variable.class.equals(source)){
            return false;
        }

        // Any target other than these two date-time types is refused.
        if(!(LocalDateTime.class.equals(target) || LocalDate.class.equals(target))) {
            return false;
        }

        return true;
    }

    @Override
    public Object convert(final Variable source, final VxConvertDefinition definition) throws VxXApiConvertException {
        try {
            // Short values are zero-padded, so an 8-character "yyyyMMdd" becomes 17 characters and
            // is cut to 14 with a "000000" time, meaning midnight. rightPad never shortens, so
            // longer input is simply cut to its first 14 characters.
            String value = StringUtils.rightPad(source.getString(), 17, '0').substring(0, 14);
            LocalDateTime datetime = LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));

            Object obj = null;
            // The result type follows the definition's generic type, not the target checked in
            // canConvert. If it is neither type, obj stays null and listeners receive null.
            if(LocalDateTime.class.equals(definition.getGenericType())){
                obj = datetime;
            }
            if(LocalDate.class.equals(definition.getGenericType())){
                obj = datetime.toLocalDate();
            }

            VxEventUtils.notifyAll(VxMethodArgumentResolverListener.class, VxMethodArgumentResolverListener.VxMethodArgumentResolverListenerEventArg.from(obj));
            return obj;
        } catch (Exception e) {
        }

        // A null string, non-digit text or an impossible date throws inside the try block. The
        // method then returns null, and listeners are not notified.
        return null;
    }

}
