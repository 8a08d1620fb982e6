package me.vectorx.spring.core.utils;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import javax.annotation.Nonnull;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.core.ResolvableType;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;

/**
 * Utility class for reflection-based operations.
 *
 * The {@code VxReflectionUtils} class provides methods to support reflection operations
 * such as retrieving inherited fields, checking types, iterating over object fields,
 * and converting various types into reflection-compatible types.
 * 
 * <p>The class is designed to be used in utility contexts where reflection is necessary,
 * particularly in scenarios involving objects of different types or structures like
 * primitive types, collections, arrays, and objects.</p>
 *
 * <p>This utility class cannot be instantiated.</p>
 */
@Slf4j
public final class VxReflectionUtils {

    /**
     * A map cache for fields to improve performance on repeated reflection queries.
     */
    public static final Map<String, List<Field>> fieldsMap = new ConcurrentHashMap<>();
    
    /**
     * A set of wrapper class types for primitive types (e.g., Integer, Float, etc.).
     */
    private static final Set<Class<?>> primitiveWrapperTypes = new HashSet<>();

    /** 
     * Initializes the set of wrapper class types that represent primitive types. 
     */
    static {
        primitiveWrapperTypes.add(Boolean.class);
        primitiveWrapperTypes.add(Character.class);
        primitiveWrapperTypes.add(Byte.class);
        primitiveWrapperTypes.add(Short.class);
        primitiveWrapperTypes.add(Integer.class);
        primitiveWrapperTypes.add(Long.class);
        primitiveWrapperTypes.add(Float.class);
        primitiveWrapperTypes.add(Double.class);
    }

    /**
     * Retrieves a list of fields from the specified type, including inherited fields from superclasses.
     *
     * @param type The type for which to retrieve fields.
     * @return A list of fields for the specified type and its superclasses.
     */
    public static List<Field> getInheritedFields(Class<?> type) {
        return getInheritedFields(type, true);
    }

    /**
     * Retrieves a list of fields from the specified type, including inherited fields from superclasses,
     * with an option to cache the result.
     *
     * @param type The type for which to retrieve fields.
     * @param cached Whether to use the cache for performance improvement.
     * @return A list of fields for the specified type and its superclasses.
     */
    public static List<Field> getInheritedFields(Class<?> type, boolean cached) {
        if (cached && fieldsMap.containsKey(type.getName())) {
            return fieldsMap.get(type.getName());
        }

        List<Field> fields = new LinkedList<>();

        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }

        if (cached) {
            fieldsMap.put(type.getName(), fields);
        }

        return fields;
    }

    /**
     * Tries to resolve the class corresponding to the given class name.
     *
     * @param className The fully qualified name of the class.
     * @return The {@link Class} object for the given class name, or null if not found.
     */
    public static Class<?> getClass(String className) {
        if (StringUtils.isEmpty(className)) return null;
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Checks if the given object or class represents a primitive wrapper type.
     *
     * @param object The object or {@link Class} to check.
     * @return True if the object is null or the object or class represents a primitive wrapper type, false otherwise.
     */
    public static boolean isPrimitiveType(Object object) {
        if (object == null) return true;
        return primitiveWrapperTypes.contains(object instanceof Class ? object : object.getClass());
    }

    /**
     * Checks if the given object is a complex object (e.g., a POJO) and not a primitive type or enum.
     *
     * @param object The object to check.
     * @return True if the object is a complex object, false otherwise.
     */
    public static boolean isObjectType(Object object) {
        if (isPrimitiveType(object)) return false;
        if (object instanceof Enum) return false;
        if (object instanceof List) return true;
        if (object instanceof Map) return true;
        if (object instanceof BigDecimal) return false;
        if (object instanceof String) return false;
        if (StringUtils.startsWith(object.getClass().getName(), "java.lang")) return false;
        if (StringUtils.startsWith(object.getClass().getName(), "java.time")) return false;
        return true;
    }

    /**
     * Checks if the given class is an array type.
     *
     * @param cls The class to check.
     * @return True if the class is an array type, false otherwise.
     */
    public static Boolean isArrayType(Class<?> cls) {
        return (cls.isArray() || cls.getClass().getComponentType() != null);
    }

    /**
     * Checks if the given class is a collection type (Collection or Map).
     *
     * @param cls The class to check.
     * @return True if the class is a collection type, false otherwise.
     */
    public static Boolean isCollectionType(Class<?> cls) {
        return (Collection.class.isAssignableFrom(cls) || Map.class.isAssignableFrom(cls));
    }

    /**
     * Checks if the given class is a List type.
     *
     * @param cls The class to check.
     * @return True if the class is a List type, false otherwise.
     */
    public static Boolean isListType(Class<?> cls) {
        return List.class.isAssignableFrom(cls);
    }

    /**
     * Converts a {@link TypeReference} into a {@link ParameterizedTypeReference}.
     *
     * <p>This method is useful when working with generic types in reflection-based operations.</p>
     *
     * @param typeReference The type reference to convert.
     * @param <T> The type of the reference.
     * @return A {@link ParameterizedTypeReference} corresponding to the given {@link TypeReference}.
     */
    public static <T> ParameterizedTypeReference<T> toParameterizedReference(@Nonnull TypeReference<T> typeReference) {
        Assert.notNull(typeReference, "typeReference must not be null");
        Type type = typeReference.getType();
        return ParameterizedTypeReference.forType(type);
    }

    /**
     * Converts a {@link ParameterizedTypeReference} into a {@link ResolvableType}.
     *
     * @param typeReference The parameterized type reference to convert.
     * @param <T> The type of the reference.
     * @return A {@link ResolvableType} corresponding to the given {@link ParameterizedTypeReference}.
     */
    public static <T> ResolvableType toResolvableType(ParameterizedTypeReference<T> typeReference) {
        return ResolvableType.forType(typeReference.getType());
    }

    /**
     * Converts a {@link TypeReference} into a {@link ResolvableType}.
     *
     * @param typeReference The type reference to convert.
     * @param <T> The type of the reference.
     * @return A {@link ResolvableType} corresponding to the given {@link TypeReference}.
     */
    public static <T> ResolvableType toResolvableType(TypeReference<T> typeReference) {
        return ResolvableType.forType(typeReference.getType());
    }

    /**
     * Iterates over the fields of an object and applies a `BiConsumer` function to each non-null field whose
     * value is not a complex object, descending recursively into nested objects, maps and collections.
     *
     * @param obj The object to iterate over.
     * @param handler The handler function to process each field.
     */
    public static void forEachFields(Object obj, BiConsumer<Object, Object> handler) {
        forEachFields(obj, handler, Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    private static void forEachFields(Object obj, BiConsumer<Object, Object> handler, Set<Object> path) {
        if (ObjectUtils.isEmpty(obj)) return;
        if (!isObjectType(obj)) return;
        if (!path.add(obj)) return;

        if (obj instanceof Map) {
            ((Map<?, ?>) obj).entrySet().forEach(e -> {
                if (e.getValue() == null) return;

                if (!isObjectType(e.getValue())) {
                    handler.accept(obj, e.getKey());
                } else {
                    log.info("e.getValue : {}", e.getValue());
                    forEachFields(e.getValue(), handler, path);
                }
            });
        } else if (obj instanceof Collection) {
            int index = 0;
            for (Object row : (Collection<?>) obj) {
                if (!isObjectType(row)) {
                    handler.accept(obj, index);
                } else {
                    forEachFields(row, handler, path);
                }
                index++;
            }
        } else {
            List<Field> fields = VxReflectionUtils.getInheritedFields(obj.getClass());

            for (Field field : fields) {
                Object value = VxBeanUtils.getFieldValue(obj, field.getName());
                if (value == null) continue;

                if (!isObjectType(value)) {
                    handler.accept(obj, field.getName());
                } else {
                    forEachFields(value, handler, path);
                }
            }
        }
        path.remove(obj);
    }

    /**
     * Private constructor to prevent instantiation of this utility class.
     */
    private VxReflectionUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
