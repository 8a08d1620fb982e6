/*
 * Applies a single string-escaping function, supplied as a lambda, across an object graph.
 * escapeXssTextValues takes each (o, k) pair that VxReflectionUtils.forEachFields supplies. It
 * escapes String elements of Lists and String values of Maps, replacing them in place. It also
 * escapes the String-typed fields of o itself, skipping any field annotated with VxIgnoreXss. Null
 * and non-String values are left as they are.
 */
package me.vectorx.spring.security.filter.xss;

import java.util.List;
import java.util.Map;

import me.vectorx.spring.core.utils.VxBeanUtils;
import me.vectorx.spring.core.utils.VxReflectionUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;

/**
 * XSS 처리 Functional 인터페이스
 */
@FunctionalInterface
public interface VxXssTextEscaper {

    String escapeXssText(String matchText);

    default void escapeXssTextValues(Object obj) {
        Logger logger = LoggerFactory.getLogger(VxXssTextEscaper.class);
        try {
            VxReflectionUtils.forEachFields(obj, (o, k) -> {

                if (o instanceof List<?>) {
                    List<Object> collectionObj = ((List<Object>) o);
                    // For Lists, k is cast to an Integer index; any other key type throws
                    // ClassCastException, which ends the whole walk through the outer catch.
                    Object value = collectionObj.get((Integer) k);
                    if (value != null) {
                        if (value instanceof String) {
                            collectionObj.set((Integer) k, escapeXssText((String) value));
                        }
                    }
                }

                if (o instanceof Map<?, ?>) {
                    Map<Object, Object> mapObj = ((Map<Object, Object>) o);
                    if (mapObj.containsKey(k)) {

                        if (mapObj.get(k) != null && mapObj.get(k) instanceof String) {
                            mapObj.put(k, escapeXssText((String) mapObj.get(k)));
                        }
                    }
                }

                // This runs for every o regardless of the List and Map branches above, covering
                // String-typed fields declared anywhere in its class hierarchy.
                VxReflectionUtils.getInheritedFields(o.getClass()).forEach(f -> {

                    // Fields are chosen by declared type, so a String held in a field typed Object
                    // is not escaped.
                    if(!String.class.isAssignableFrom(f.getType())) {
                        return;
                    }

                    if(AnnotationUtils.findAnnotation(f, VxIgnoreXss.class) != null) {
                        return;
                    }

                    // Values are read and written by field name through VxBeanUtils; null values
                    // are skipped so they stay null instead of reaching the escaper.
                    final String value = (String) VxBeanUtils.getFieldValue(o, f.getName());

                    if (value != null) {
                        VxBeanUtils.setFieldValue(
                                o
                                , f.getName()
                                , escapeXssText(value)
                        );
                    }
                });

            });
        }
        catch (Exception e) {
            // The first exception abandons the rest of the walk, but values already escaped before
            // it stay replaced.
            logger.warn(e.getMessage(), e);
        }
    }

}
