package me.vectorx.spring.mvc.tobe.spring.core.data.support;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxXApiConvertException;
import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxXApiConverter;
import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;
import me.vectorx.spring.mvc.tobe.xapi.data.util.TypeConverter;

import org.apache.commons.lang3.StringUtils;

/**
 * 변수와 객체 사이 변환 규칙.
 * - 문자열, 숫자, boolean, Date, byte[] 는 X-API 데이터 타입으로 변환한다.
 * - 그 밖의 객체(bean, List, Map)는 JSON 문자열 변수로 보내고 받는다. 값 하나짜리 JSON(enum, LocalDate 등)은 그 값의 문자열이다.
 */
public abstract class VxXApiConverterHelper {

    private static final Map<Class<?>, Integer> DATA_TYPES = new HashMap<>();

    static {
        DATA_TYPES.put(String.class, DataTypes.STRING);
        DATA_TYPES.put(Integer.class, DataTypes.INT);
        DATA_TYPES.put(int.class, DataTypes.INT);
        DATA_TYPES.put(Boolean.class, DataTypes.BOOLEAN);
        DATA_TYPES.put(boolean.class, DataTypes.BOOLEAN);
        DATA_TYPES.put(Long.class, DataTypes.LONG);
        DATA_TYPES.put(long.class, DataTypes.LONG);
        DATA_TYPES.put(Float.class, DataTypes.FLOAT);
        DATA_TYPES.put(float.class, DataTypes.FLOAT);
        DATA_TYPES.put(Double.class, DataTypes.DOUBLE);
        DATA_TYPES.put(double.class, DataTypes.DOUBLE);
        DATA_TYPES.put(BigDecimal.class, DataTypes.BIG_DECIMAL);
        DATA_TYPES.put(Date.class, DataTypes.DATE_TIME);
        DATA_TYPES.put(byte[].class, DataTypes.BLOB);
    }

    private VxXApiConverterHelper() {
    }

    public static Set<VxXApiConverter.ConvertiblePair> getObjectToVariableConvertibleTypes() {
        Set<VxXApiConverter.ConvertiblePair> pairs = new HashSet<>();
        DATA_TYPES.keySet().forEach(type -> pairs.add(new VxXApiConverter.ConvertiblePair(type, Variable.class)));
        return pairs;
    }

    public static Set<VxXApiConverter.ConvertiblePair> getVariableToObjectConvertibleTypes() {
        Set<VxXApiConverter.ConvertiblePair> pairs = new HashSet<>();
        DATA_TYPES.keySet().forEach(type -> pairs.add(new VxXApiConverter.ConvertiblePair(Variable.class, type)));
        return pairs;
    }

    public static Variable toVariable(String name, Object value) {
        if (value == null || DATA_TYPES.containsKey(value.getClass()) || value instanceof Date) {
            return new Variable(name, value);
        }
        JsonNode node = VxJsonUtils.toJsonNode(value);
        return new Variable(name, DataTypes.STRING, node.isValueNode() ? node.asText() : node.toString());
    }

    /**
     * 빈 값은 null 이다.
     */
    public static Object toObject(Variable variable, Class<?> type) throws VxXApiConvertException {
        Object value = variable.getObject();
        if (value == null) {
            return null;
        }
        if (DATA_TYPES.containsKey(type)) {
            return TypeConverter.convert(value, DATA_TYPES.get(type));
        }
        String text = variable.getString();
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            if (text.trim().startsWith("{") || text.trim().startsWith("[")) {
                return VxJsonUtils.deserialize(text, type);
            }
            return VxJsonUtils.getMapper().convertValue(text, type);
        } catch (IOException | IllegalArgumentException ex) {
            throw new VxXApiConvertException("Cannot convert variable " + variable.getName() + " to " + type.getName(), ex);
        }
    }
}
