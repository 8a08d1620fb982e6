package me.vectorx.spring.mvc.tobe.spring.core.data;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxConvertDefinition;
import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxXApiConvertException;
import me.vectorx.spring.mvc.tobe.spring.core.data.support.VxObjectToVariableConverter;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;
import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;

/**
 * X-API 핸들러의 결과: 응답으로 보낼 데이터셋과 변수, 오류 코드(0 이면 정상)와 메시지.
 * ErrorCode, ErrorMsg 변수는 응답을 쓸 때 VxXApiView 가 더한다.
 * <PRE>
 * bean 목록은 bean 의 JSON 속성마다 한 컬럼인 데이터셋이 된다 (null 인 속성도). 컬럼 타입은 첫 non-null 값의 타입,
 * 속성 값이 객체나 목록이면 JSON 문자열, 날짜는 JSON 과 같은 ISO 문자열이다.
 * </PRE>
 */
public class VxXApiResult {

    private static final VxObjectToVariableConverter OBJECT_TO_VARIABLE_CONVERTER = new VxObjectToVariableConverter();
    /**
     * null 속성도 컬럼이 되도록 null 을 빼지 않는 JSON 매퍼.
     */
    private static final ObjectMapper ROW_MAPPER = VxJsonUtils.createMapper().setSerializationInclusion(JsonInclude.Include.ALWAYS);

    private PlatformData platformData = new PlatformData();
    private int errorCode;
    private String errorMsg;

    public void addDataSet(DataSet dataSet) {
        platformData.addDataSet(dataSet);
    }

    public void addDataSet(String dataSetName, List<?> beans) {
        DataSet dataSet = new DataSet(dataSetName);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object bean : beans) {
            if (bean != null) {
                rows.add(toRow(bean));
            }
        }
        for (Map<String, Object> row : rows) {
            for (String column : row.keySet()) {
                if (dataSet.getColumn(column) == null) {
                    int type = findType(rows, column);
                    dataSet.addColumn(column, type, DataTypes.getDefaultSize(type));
                }
            }
        }
        for (Map<String, Object> row : rows) {
            int index = dataSet.newRow();
            row.forEach((column, value) -> dataSet.set(index, column, value));
        }
        addDataSet(dataSet);
    }

    /**
     * null 은 컬럼 없는 빈 데이터셋, 목록(Iterable)은 행마다 한 bean, 그 밖에는 한 행.
     */
    public void addDataSet(String dataSetName, Object bean) {
        if (bean == null) {
            addDataSet(new DataSet(dataSetName));
        } else if (bean instanceof Iterable) {
            List<Object> beans = new ArrayList<>();
            ((Iterable<?>) bean).forEach(beans::add);
            addDataSet(dataSetName, beans);
        } else {
            addDataSet(dataSetName, Arrays.asList(bean));
        }
    }

    public void addVariable(String variableName, Object value) {
        try {
            addVariable(OBJECT_TO_VARIABLE_CONVERTER.convert(value, new VxConvertDefinition(variableName, value == null ? null : value.getClass())));
        } catch (VxXApiConvertException ex) {
            throw new IllegalArgumentException(ex.getMessage(), ex);
        }
    }

    public void addVariable(Variable variable) {
        platformData.addVariable(variable);
    }

    public PlatformData getPlatformData() {
        return platformData;
    }

    public void setPlatformData(PlatformData platformData) {
        this.platformData = platformData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public static VxXApiResultBuilder builder() {
        return VxXApiResultBuilder.get();
    }

    /**
     * 수정할 수 없는 빈 결과 (VxXApiResultBuilder.EMPTY).
     */
    public static VxXApiResult empty() {
        return VxXApiResultBuilder.EMPTY;
    }

    public static VxXApiResult fromDataSet(String dataSetName, List<?> beans) {
        return builder().dataSet(dataSetName, beans).build();
    }

    public static VxXApiResult fromVariable(String variableName, Object value) {
        return builder().variable(variableName, value).build();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toRow(Object bean) {
        Map<String, Object> row = new LinkedHashMap<>(ROW_MAPPER.convertValue(bean, Map.class));
        row.replaceAll((column, value) -> value instanceof Map || value instanceof Collection ? VxJsonUtils.toJsonNode(value).toString() : value);
        return row;
    }

    private static int findType(List<Map<String, Object>> rows, String column) {
        for (Map<String, Object> row : rows) {
            if (row.get(column) != null) {
                return DataTypes.findType(row.get(column));
            }
        }
        return DataTypes.STRING;
    }
}
