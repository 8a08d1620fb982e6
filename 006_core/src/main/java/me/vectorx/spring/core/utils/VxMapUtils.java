/*
 * Builds and converts string-keyed maps: fixed-arity getMap and putMap helpers, key conversion
 * between camelCase and underscore form, and reflection-based conversion of beans into maps.
 * Underscore-to-camel conversion handles result maps that may hold a list of row maps. It converts
 * each row, turns its values into strings and prints key-and-type lines to standard output.
 * Camel-to-underscore conversion recurses into nested maps and lists of maps and writes the
 * converted values back into the source entries.
 */
package me.vectorx.spring.core.utils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.annotation.VxMapField;
import me.vectorx.spring.core.utils.data.VxBiValue;

import org.springframework.beans.BeanUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.lang.NonNull;
import org.springframework.util.ObjectUtils;

@SuppressWarnings("unchecked")
@UtilityClass
@Slf4j
public class VxMapUtils {
	private static final boolean writeLog = true;
	/**
	 * Returns a new mutable HashMap; each larger overload builds on the next smaller one, and a
	 * repeated key keeps the value put last.
	 */
	public static <K, V> Map<K, V> getMap(K k1, V v1) {
		Map<K, V> ret = new HashMap<>();
		ret.put(k1, v1);
		return ret;
	}

	public static <K, V> Map<K, V> getMap(K k1, V v1, K k2, V v2) {
		Map<K, V> ret = getMap(k1, v1);
		ret.put(k2, v2);
		return ret;
	}

	public static <K, V> Map<K, V> getMap(K k1, V v1, K k2, V v2, K k3, V v3) {
		Map<K, V> ret = getMap(k1, v1, k2, v2);
		ret.put(k3, v3);
		return ret;
	}

	public static <K, V> Map<K, V> getMap(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4) {
		Map<K, V> ret = getMap(k1, v1, k2, v2, k3, v3);
		ret.put(k4, v4);
		return ret;
	}

	public static <K, V> Map<K, V> getMap(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5) {
		Map<K, V> ret = getMap(k1, v1, k2, v2, k3, v3, k4, v4);
		ret.put(k5, v5);
		return ret;
	}

	public static <K, V> Map<K, V> getMap(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
		Map<K, V> ret = getMap(k1, v1, k2, v2, k3, v3, k4, v4, k5, v5);
		ret.put(k6, v6);
		return ret;
	}

	public static <K, V> Map<K, V> getMap(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6, K k7, V v7) {
		Map<K, V> ret = getMap(k1, v1, k2, v2, k3, v3, k4, v4, k5, v5, k6, v6);
		ret.put(k7, v7);
		return ret;
	}

	public static <K, V> Map<K, V> getMap(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6, K k7, V v7, K k8, V v8) {
		Map<K, V> ret = getMap(k1, v1, k2, v2, k3, v3, k4, v4, k5, v5, k6, v6, k7, v7);
		ret.put(k8, v8);
		return ret;

	}

	public static <K, V> Map<K, V> getMap(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6, K k7, V v7, K k8, V v8, K k9, V v9) {
		Map<K, V> ret = getMap(k1, v1, k2, v2, k3, v3, k4, v4, k5, v5, k6, v6, k7, v7, k8, v8);
		ret.put(k9, v9);
		return ret;
	}

	public static <K, V> Map<K, V> getMap(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6, K k7, V v7, K k8, V v8, K k9, V v9, K k10, V v10) {
		Map<K, V> ret = getMap(k1, v1, k2, v2, k3, v3, k4, v4, k5, v5, k6, v6, k7, v7, k8, v8, k9, v9);
		ret.put(k10, v10);
		return ret;
	}

	/**
	 * Writes into the caller's map in argument order, so a key repeated among the arguments ends
	 * up with its last value.
	 */
	public static <K, V> void putMap(Map<K, V> m, K k1, V v1) {
		m.put(k1, v1);
	}

	public static <K, V> void putMap(Map<K, V> m, K k1, V v1, K k2, V v2) {
		putMap(m, k1, v1);
		m.put(k2, v2);
	}

	public static <K, V> void putMap(Map<K, V> m, K k1, V v1, K k2, V v2, K k3, V v3) {
		putMap(m, k1, v1, k2, v2);
		m.put(k3, v3);
	}

	public static <K, V> void putMap(Map<K, V> m, K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4) {
		putMap(m, k1, v1, k2, v2, k3, v3);
		m.put(k4, v4);
	}

	public static <K, V> void putMap(Map<K, V> m, K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5) {
		putMap(m, k1, v1, k2, v2, k3, v3, k4, v4);
		m.put(k5, v5);
	}

	public static <K, V> void putMap(Map<K, V> m, K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
		putMap(m, k1, v1, k2, v2, k3, v3, k4, v4, k5, v5);
		m.put(k6, v6);
	}

	public static String camelCaseToUnderScore(String src, boolean toUpperCase) {
		// Inserts an underscore between a lower-case letter and the run of capitals after it, then
		// changes case. For example, "userName" becomes "user_Name" and then "USER_NAME", and
		// "userID" gives "USER_ID" because the capital run stays together.
		String reg = "([a-z])([A-Z]+)";
		String rep = "$1_$2";
		src = src.replaceAll(reg, rep);

		return toUpperCase ? src.toUpperCase() : src.toLowerCase();
	}

	private static String obj2str(Object obj) {
		return Optional.ofNullable(obj).map(Object::toString).orElse("");
	}
	/**
	 * Builds the type suffix for the logging conversion: Integer, BigInteger and BigDecimal values
	 * give "?:number". Other non-null values whose key contains RegDt, UpdDt or Dtime give
	 * "?:Date". Everything else, null included, gives "?:string".
	 */
	private static String getTypeStr(Map.Entry<String, Object> entry) {
		if(entry.getValue() != null) {
			Class<?> clazz = entry.getValue().getClass();
			if (clazz.equals(BigDecimal.class) || clazz.equals(BigInteger.class) || clazz.equals(Integer.class)) {
				return "?:number";
			}
			if (entry.getKey().contains("RegDt") || entry.getKey().contains("UpdDt") || entry.getKey().contains("Dtime")) {
				return "?:Date";
			}
		}
		return "?:string";
	}

	/**
	 * Recurses into a list value, casting each item to a map, or into a map value, and stores the
	 * result back into the given entry with setValue. Only the key is replaced in the returned
	 * entry, and values keep their types.
	 */
	public static Map.Entry<String, Object> camelCaseToUnderScore(Map.Entry<String, Object> entry, boolean toUpperCase) {
		if (entry.getValue() != null) {
			if (ArrayList.class.isAssignableFrom(entry.getValue().getClass())) {
				entry.setValue(((ArrayList<Object>) entry.getValue()).stream()
						.map(item -> camelCaseToUnderScore((Map<String, Object>) item, toUpperCase))
						.collect(Collectors.toList()));
			}
			else if (Map.class.isAssignableFrom(entry.getValue().getClass())) {
				entry.setValue(camelCaseToUnderScore((Map<String, Object>) entry.getValue(), toUpperCase));
			}
		}

		return new AbstractMap.SimpleEntry<String, Object>(camelCaseToUnderScore(entry.getKey(), toUpperCase), entry.getValue());
	}

	/**
	 * A map value is flattened: its own entries are converted to upper-case underscore form and
	 * returned in place of the outer entry, whose key is dropped. Any other value yields the
	 * single converted entry.
	 */
	public static List<Map.Entry<String, Object>> camelCaseToUnderScoreParameter(Map.Entry<String, Object> entry) {
		if (entry.getValue() != null && Map.class.isAssignableFrom(entry.getValue().getClass())) {
			return ((Map<String, Object>) entry.getValue()).entrySet().stream()
					.map(e -> camelCaseToUnderScore(e, true))
					.collect(Collectors.toList());
		}

		return Arrays.asList(camelCaseToUnderScore(entry, true));
	}

	public static Map<String, Object> camelCaseToUnderScore(Map<String, Object> src, boolean toUpperCase) {
		// Later entries overwrite earlier ones whose keys convert to the same text, e.g.
		// "userName" and "user_name" both become "USER_NAME" in upper-case mode.
		return src.entrySet().stream()
				.map(e -> camelCaseToUnderScore(e, toUpperCase))
				.collect(HashMap<String, Object>::new,
						(m, v) -> m.put(v.getKey(), v.getValue()),
						HashMap<String, Object>::putAll
						);
	}

	public static Map<String, Object> camelCaseToUnderScoreLowerCase(Map<String, Object> src) {
		return camelCaseToUnderScore(src, false);
	}

	public static Map<String, Object> camelCaseToUnderScore(Map<String, Object> src) {
		return camelCaseToUnderScore(src, true);
	}

	/**
	 * Flattens one level of nested maps, e.g. {"search": {"userName": "a"}, "pageNo": 1} gives
	 * {"USER_NAME": "a", "PAGE_NO": 1}. When two entries convert to the same key, the first one
	 * met in iteration order is kept.
	 */
	public static Map<String, Object> camelCaseToUnderScoreParameter(Map<String, Object> src) {
		return src.entrySet().stream()
				.flatMap(e -> camelCaseToUnderScoreParameter(e).stream())
				.collect(HashMap<String, Object>::new,
						(m, v) -> {
							if (!m.containsKey(v.getKey())) {
								m.put(v.getKey(), v.getValue());
							}
						},
						HashMap<String, Object>::putAll
						);
	}

	public static List<Map<String, Object>> underScoreToCamelCaseList(Map<String, Object> src) {
		return underScoreToCamelCaseList(src, true);
	}

	public static Map<String, Object> underScoreToCamelCaseSingle(Map<String, Object> src) {
		return underScoreToCamelCaseList(src, true).stream()
				.findFirst()
				.orElse(new HashMap<String, Object>());
	}

	/**
	 * Returns the first ArrayList value in src's iteration order, unconverted, or null when there
	 * is none.
	 */
	public static List<Map<String, Object>> getResultList(Map<String, Object> src) {
		return (ArrayList<Map<String, Object>>) src.entrySet().stream()
				.filter(e -> e.getValue() != null)
				.filter(e -> ArrayList.class.isAssignableFrom(e.getValue().getClass()))
				.findFirst()
				.map(Map.Entry::getValue)
				.orElse(null);
	}

	/**
	 * Uses the first ArrayList value in src's iteration order as the row list and ignores src's
	 * other entries; when there is none, src itself is converted as a single row. Only rows equal
	 * to the first row print their key-and-type lines.
	 */
	public static List<Map<String, Object>> underScoreToCamelCaseList(Map<String, Object> src, boolean eraseOt) {
		ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) src.entrySet().stream()
				.filter(e -> e.getValue() != null)
				.filter(e -> ArrayList.class.isAssignableFrom(e.getValue().getClass()))
				.findFirst()
				.map(Map.Entry::getValue)
				.orElse(null);
		if (list == null) {
			return Arrays.asList(underScoreToCamelCase(src, true, eraseOt));
		}

		Map<String, Object> target = list.stream().findFirst().orElse(null);

		return list.stream()
				.map(map -> underScoreToCamelCase(map, (map.equals(target)), eraseOt))
				.collect(Collectors.toList());
	}

	public static Map.Entry<String, Object> underScoreToCamelCase(Map.Entry<String, Object> entry) {
		return underScoreToCamelCase(entry, false);
	}

	public static Map.Entry<String, Object> underScoreToCamelCase(Map.Entry<String, Object> entry, boolean eraseOt) {
		if (entry.getValue() != null) {
			if (ArrayList.class.isAssignableFrom(entry.getValue().getClass())) {
				entry.setValue(((ArrayList<Object>) entry.getValue()).stream()
						.map(item -> underScoreToCamelCase((Map<String, Object>) item))
						.collect(Collectors.toList()));
			}
			else if (Map.class.isAssignableFrom(entry.getValue().getClass())) {
				entry.setValue(underScoreToCamelCase((Map<String, Object>) entry.getValue()));
			}
		}

		// The OT_ prefix check ignores case, e.g. with eraseOt set, "OT_USER_ID" becomes "USER_ID"
		// and then "userId".
		String key = eraseOt && entry.getKey().toUpperCase().startsWith("OT_") ? entry.getKey().substring(3) : entry.getKey();
		// The returned value is always obj2str of the value after recursion, so null becomes ""
		// and a nested list or map becomes its toString text.
		return new AbstractMap.SimpleEntry<String, Object>(underScoreToCamelCase(key), obj2str(entry.getValue()));
	}

	public static String underScoreToCamelCase(String src) {
		StringBuilder result = new StringBuilder();
		boolean nextIsUpper = false;

		if (src != null && src.length() > 0)
		{
			// a single-letter prefix such as "X_NAME" keeps its first letter upper case
			if(src.length() > 1 && src.charAt(1) == '_') {
				result.append(Character.toUpperCase(src.charAt(0)));
			} else {
				result.append(Character.toLowerCase(src.charAt(0)));

			}
			// Each underscore is dropped and upper-cases the next letter; all other letters are
			// lower-cased. For example, "USER_NAME" gives "userName", "X_NAME" gives "XName",
			// "A__B" gives "AB", and null or empty input gives "".
			for (int i = 1; i < src.length(); i++)
			{
				char c = src.charAt(i);
				if (c == '_')
				{
					nextIsUpper = true;
				}
				else
				{
					if (nextIsUpper)
					{
						result.append(Character.toUpperCase(c));
						nextIsUpper = false;
					}
					else
					{
						result.append(Character.toLowerCase(c));
					}
				}
			}
		}

		return result.toString();
	}

	public static Map<String, Object> underScoreToCamelCase(Map<String, Object> src) {
		return underScoreToCamelCase(src,true, true);
	}

	/**
	 * The writeLog parameter shadows the class field; when true, each converted key is printed
	 * with the type suffix of its source entry. Keys that convert to the same camelCase text keep
	 * the last value collected.
	 */
	public static Map<String, Object> underScoreToCamelCase(Map<String, Object> src, boolean writeLog, boolean eraseOt) {
		Map<String, Object> result = src.entrySet().stream()
				.map(e -> {
					Map.Entry<String, Object> cc = underScoreToCamelCase(e, eraseOt);
					if (writeLog) {
						System.out.println(cc.getKey() + getTypeStr(e));
					}
					return cc;
				})
				.collect(HashMap<String, Object>::new,
						(m, v) -> m.put(v.getKey(), v.getValue()),
						HashMap<String, Object>::putAll
						);

		return result;
	}

	/**
	 * Reads every field from VxReflectionUtils.getInheritedFields directly, bypassing getters, and
	 * stores its toString text under the field name. A field whose access or toString throws,
	 * including one holding null, is logged and left out.
	 */
	public static Map<String, String> fromObject(Object obj) {

		List<Field> fields = VxReflectionUtils.getInheritedFields(obj.getClass());
		Map<String, String> ret = new HashMap<>();

		fields.forEach(field -> {
			field.setAccessible(true);
			try {
				ret.put(field.getName(), field.get(obj).toString());
			} catch (Exception e) {
				log.warn(e.getMessage(), e);
			}
		});
		return ret;
	}

	public static Map<String, Object> objectToMap(Object obj, String... excludeKeys) {
		// Spring's ObjectUtils.isEmpty treats null and empty collections, maps, arrays and strings
		// as empty, so all of them give an empty map.
		if (ObjectUtils.isEmpty(obj)) {
			return new HashMap<>();
		}

		// A map input is copied shallowly into a new HashMap rather than returned.
		if (obj instanceof Map) {
			Map<String, Object> map = new HashMap<>();
			map.putAll((Map<String, Object>) obj);

			return map;
		}

		if (!VxReflectionUtils.isObjectType(obj)) {
			return new HashMap<>();
		}

		if(VxReflectionUtils.isCollectionType(obj.getClass())) {
			return new HashMap<>();
		}
		return (Map<String, Object>) getMapValue(obj);
	}

	/**
	 * Recurses through values: a collection becomes a list of converted items and a map is
	 * returned as is. Any other value that VxReflectionUtils.isObjectType accepts becomes a map
	 * read through its getters, and rejected values are returned unchanged.
	 */
	private static Object getMapValue(Object obj) {
		if (obj != null && VxReflectionUtils.isObjectType(obj) && !(obj instanceof Map)) {
			if(VxReflectionUtils.isCollectionType(obj.getClass())) {
				Collection<?> collection = (Collection<?>) obj;
				return collection.stream()
						.map(item -> getMapValue(item))
						.collect(Collectors.toList());
			}

			Map<String, Object> map = new HashMap<>();

			List<Field> fields = VxReflectionUtils.getInheritedFields(obj.getClass());
			fields.forEach(field -> {
				PropertyDescriptor descriptor = BeanUtils.getPropertyDescriptor(obj.getClass(), field.getName());
				// Fields with no readable bean property, such as those without a getter, are
				// skipped.
				if (descriptor == null || descriptor.getReadMethod() == null) {
					return;
				}

				try {
					Object value = descriptor.getReadMethod().invoke(obj);
					if(value != null && VxReflectionUtils.isObjectType(value)) {
						value = getMapValue(value);
					}

					String key = field.getName();
					// A VxMapField annotation replaces the field name as the key; if two fields
					// end up with the same key, the later field in list order wins.
					VxMapField mapField = AnnotationUtils.getAnnotation(field, VxMapField.class);
					if (mapField != null) {
						key = mapField.name();
					}

					map.put(key, value);
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					log.error(e.getMessage(), e);
				}
			});

			return map;
		}

		return obj;
	}

	public static Map<String, ?> convertKey(@NonNull Map<String, ?> map, @NonNull Function<String, String> convertFn) {
		if(map == null) {
			return map;
		}

		// Keys that convert to the same text keep the value that comes later in the map's
		// iteration order, as the merge function decides.
		return map.entrySet().stream()
				.map(e -> VxBiValue.of(convertFn.apply(e.getKey()), e.getValue()))
				.collect(Collectors.toMap(b -> b.getValue1(), b -> b.getValue2(), (a, b) -> b));
	}
}
