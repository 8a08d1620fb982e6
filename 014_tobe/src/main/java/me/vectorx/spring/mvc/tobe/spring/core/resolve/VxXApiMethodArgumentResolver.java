package me.vectorx.spring.mvc.tobe.spring.core.resolve;

import com.fasterxml.jackson.databind.type.TypeFactory;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.core.utils.event.VxEventUtils;
import me.vectorx.spring.mvc.handler.resolver.VxMethodArgumentResolverListener;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamDataSet;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxConvertDefinition;
import me.vectorx.spring.mvc.tobe.spring.core.data.support.VxVariableToLocalDateConverter;
import me.vectorx.spring.mvc.tobe.spring.core.data.support.VxVariableToObjectConverter;
import me.vectorx.spring.mvc.tobe.spring.core.util.VxXApiUtil;
import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.MethodParameter;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * {@link ParamVariable}, {@link ParamDataSet} 파라메터를 요청 본문의 PlatformData 에서 채운다.
 * <PRE>
 * - 변수: VxVariableToLocalDateConverter(LocalDate, LocalDateTime) 또는 VxVariableToObjectConverter 로 변환.
 * - 데이터셋: 삭제되지 않은 행마다 컬럼 이름을 속성 이름으로 하여 JSON 변환 (날짜는 LocalDateTime).
 *   List 가 아닌 파라메터는 첫 행, 행이 없으면 null.
 * - 이름이 비어 있으면 파라메터 이름을 쓴다. 없는 필수 값은 MissingVxXApiParameterException.
 * - @Valid 가 붙으면 검증하고, 오류는 MethodArgumentNotValidException.
 * </PRE>
 */
public class VxXApiMethodArgumentResolver implements HandlerMethodArgumentResolver {

    private final VxVariableToObjectConverter variableToObjectConverter = new VxVariableToObjectConverter();
    private final VxVariableToLocalDateConverter variableToLocalDateConverter = new VxVariableToLocalDateConverter();

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.hasParameterAnnotation(ParamVariable.class) || parameter.hasParameterAnnotation(ParamDataSet.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        PlatformData data = VxXApiUtil.getPlatformRequest(webRequest.getNativeRequest(HttpServletRequest.class)).getData();

        ParamVariable paramVariable = parameter.getParameterAnnotation(ParamVariable.class);
        ParamDataSet paramDataSet = parameter.getParameterAnnotation(ParamDataSet.class);
        String name = StringUtils.defaultIfEmpty(paramVariable != null ? paramVariable.name() : paramDataSet.name(), parameter.getParameterName());

        Object value = paramVariable != null
                ? resolveVariable(parameter, data.getVariableList().get(name), name, paramVariable.required())
                : resolveDataSet(parameter, data.getDataSet(name), name, paramDataSet.required());

        if (value != null && binderFactory != null && parameter.hasParameterAnnotation(Valid.class)) {
            WebDataBinder binder = binderFactory.createBinder(webRequest, value, name);
            binder.validate();
            BindingResult bindingResult = binder.getBindingResult();
            if (bindingResult.hasErrors()) {
                throw new MethodArgumentNotValidException(parameter, bindingResult);
            }
        }
        return value;
    }

    private Object resolveVariable(MethodParameter parameter, Variable variable, String name, boolean required) throws Exception {
        if (variable == null || StringUtils.isEmpty(variable.getString())) {
            if (required) {
                throw new MissingVxXApiParameterException(name);
            }
            return null;
        }
        Class<?> type = parameter.getParameterType();
        VxConvertDefinition definition = new VxConvertDefinition(name, type);
        if (variableToLocalDateConverter.canConvert(Variable.class, type)) {
            return variableToLocalDateConverter.convert(variable, definition);
        }
        return variableToObjectConverter.convert(variable, definition);
    }

    private Object resolveDataSet(MethodParameter parameter, DataSet dataSet, String name, boolean required) throws Exception {
        if (dataSet == null) {
            if (required) {
                throw new MissingVxXApiParameterException(name);
            }
            return null;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int row = 0; row < dataSet.getRowCount(); row++) {
            if (dataSet.getRowType(row) == DataSet.ROW_TYPE_DELETED) {
                continue;
            }
            Map<String, Object> values = new LinkedHashMap<>();
            for (int column = 0; column < dataSet.getColumnCount(); column++) {
                Object value = dataSet.getObject(row, column);
                if (value instanceof Date) {
                    value = LocalDateTime.ofInstant(((Date) value).toInstant(), ZoneId.systemDefault());
                }
                values.put(dataSet.getColumn(column).getName(), value);
            }
            rows.add(values);
        }

        Object value;
        if (Collection.class.isAssignableFrom(parameter.getParameterType())) {
            value = VxJsonUtils.getMapper().convertValue(rows, TypeFactory.defaultInstance().constructType(parameter.getGenericParameterType()));
        } else {
            value = rows.isEmpty() ? null : VxJsonUtils.getMapper().convertValue(rows.get(0), parameter.getParameterType());
        }
        VxEventUtils.notifyAll(VxMethodArgumentResolverListener.class, VxMethodArgumentResolverListener.VxMethodArgumentResolverListenerEventArg.from(value));
        return value;
    }
}
