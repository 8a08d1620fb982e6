package me.vectorx.spring.core.utils;

import java.lang.reflect.Field;
import java.util.Map;

import lombok.experimental.UtilityClass;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.ReflectionUtils;

@UtilityClass
public class VxBeanUtils {

    /**
     * Reads a field (of the class or a super class) directly, without a getter.
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        Field field = findField(obj, fieldName);
        ReflectionUtils.makeAccessible(field);
        return ReflectionUtils.getField(field, obj);
    }

    /**
     * Writes a field (of the class or a super class) directly, without a setter.
     */
    public static void setFieldValue(Object obj, String fieldName, Object value) {
        Field field = findField(obj, fieldName);
        ReflectionUtils.makeAccessible(field);
        ReflectionUtils.setField(field, obj, value);
    }

    /**
     * Sets the bean's properties from the map through their setters, converting types. Keys with
     * no property and values that cannot be converted are skipped.
     */
    public static <T> T populate(T bean, Map<String, ?> properties) {
        BeanWrapper beanWrapper = PropertyAccessorFactory.forBeanPropertyAccess(bean);
        beanWrapper.setPropertyValues(new MutablePropertyValues(properties), true, true);
        return bean;
    }

    private static Field findField(Object obj, String fieldName) {
        Field field = ReflectionUtils.findField(obj.getClass(), fieldName);
        if (field == null) {
            throw new IllegalArgumentException("field not found: " + obj.getClass().getName() + "." + fieldName);
        }
        return field;
    }
}
