/*
 * Acts as the invocation handler behind mapper proxies. On each call it fetches the statement
 * executor from the Spring context and takes paging bounds from the arguments. It then builds a
 * name-to-value map from the table info and the arguments, and passes the method, map and bounds
 * to the executor. Beans are looked up on every call, and no state is kept between calls.
 */
package me.vectorx.spring.data.mybatis.proxy;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxMapUtils;
import me.vectorx.spring.core.utils.VxReflectionUtils;
import me.vectorx.spring.core.utils.data.VxBiValue;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.data.mapping.VxTableEntityMapper;
import me.vectorx.spring.data.mybatis.executor.VxMybatisStatementExecutor;
import me.vectorx.spring.data.mybatis.utils.VxMybatisPaginationUtils;
import me.vectorx.spring.data.utils.VxDataUtils;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.BeanUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.data.domain.PageRequest;

@Slf4j
public class VxMapperProxyHandler implements InvocationHandler {
    /**
     * Positional keys are written with both prefixes, so a statement can refer to either args0 or
     * arg0.
     */
    private static final String PARAMETER_PREFIX = "args";
    private static final String PARAMETER_PREFIX2 = "arg";
    /**
     * Key under which the table info from VxTableEntityMapper is placed in the argument map.
     */
    private static final String TABLE_INFO_KEY = "dtc";

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        ApplicationContext applicationContext = VxApplicationContextProvider.get();

        VxMybatisStatementExecutor executor = applicationContext.getBean(VxMybatisStatementExecutor.class);

        // No argument is removed here; paging objects stay in the array and so also reach the
        // argument map. A null argument array becomes an empty one.
        final VxBiValue<RowBounds, Object[]> extractedArgs = extractRowBounds(args);
        args = extractedArgs.getValue2();

        return executor.execute(method, mappingArguments(TABLE_INFO_KEY, PARAMETER_PREFIX, PARAMETER_PREFIX2, method, args), extractedArgs.getValue1());
    }

    private Map<String, Object> getParameterMap(final Parameter[] parameters, final Object[] args) {
        Map<String, Object> parameterMap = new HashMap<>();

        for (int i = 0; i < parameters.length; i++) {
            final Parameter parameter = parameters[i];
            final String name = parameter.getName();
            final Object value = args[i];

            parameterMap.put(name, value);

            Param annotation = parameter.getAnnotation(Param.class);
            if (annotation != null) {
                final String paramName = annotation.value();
                parameterMap.put(paramName, value);
            }
        }

        return parameterMap;
    }

    /**
     * If several paging arguments are present, the last one wins. VxPaginationRequest and
     * PageRequest are converted through VxMybatisPaginationUtils. With none present, the bounds
     * stay null.
     */
    private VxBiValue<RowBounds, Object[]> extractRowBounds(Object[] args) {
        List<Object> argsList = new ArrayList<>();
        RowBounds rowBounds = null;

        if (args == null) {
            return VxBiValue.of(null, argsList.toArray());
        }

        for (Object arg : args) {
            if (arg instanceof RowBounds) {
                rowBounds = (RowBounds) arg;
            } else if (arg instanceof VxPaginationRequest) {
                rowBounds = VxMybatisPaginationUtils.toPageBounds((VxPaginationRequest) arg);
            } else if (arg instanceof PageRequest) {
                rowBounds = VxMybatisPaginationUtils.toPageBounds((PageRequest) arg);
            }

            argsList.add(arg);
        }

        return VxBiValue.of(rowBounds, argsList.toArray());
    }

    private Map<String, Object> mappingArguments(String tableInfoKey, String argumentPrefix, String argumentPrefix2, Method method, Object[] args) {
        VxTableEntityMapper mapper = VxApplicationContextProvider.get().getBean(VxTableEntityMapper.class);

        Map<String, Object> argumentMap = VxMapUtils.getMap(tableInfoKey, mapper.getTableInfo());

        // add parameter names (and @Param names) as variables
        Map<String, Object> parameterMap = getParameterMap(method.getParameters(), args);
        argumentMap.putAll(parameterMap);

        // With no arguments, the map holds only the table info and parameter names.
        if (args == null || args.length < 1) {
            return argumentMap;
        } else if (args.length == 1) {
            // A single null, List, array or non-object-type argument gets positional keys. Any
            // other single argument is flattened instead. For example, a bean with getName() adds
            // a top-level "name" key and no args0 key. A lone VxPaginationRequest is flattened the
            // same way.
            if (args[0] == null || args[0] instanceof List || args[0].getClass().isArray()) {
                argumentMap.put(argumentPrefix + "0", args[0]);
                argumentMap.put(argumentPrefix2 + "0", args[0]);
                return argumentMap;
            } else if (!VxReflectionUtils.isObjectType(args[0])) {
                argumentMap.put(argumentPrefix + "0", args[0]);
                argumentMap.put(argumentPrefix2 + "0", args[0]);
                return argumentMap;
            }

            mappingObject(argumentMap, args[0]);
        } else {
            // With several arguments, each gets args{i} and arg{i}. Paging requests and simple
            // values are stored as they are. Other objects are flattened into their own nested
            // map, so a bean passed second becomes args1 -> {name: ...}.
            int index = 0;
            for (Object arg : args) {
                String argKey = argumentPrefix + index;
                String argKey2 = argumentPrefix2 + index;

                if (arg == null || arg instanceof List || arg.getClass().isArray()) {
                    argumentMap.put(argKey, arg);
                    argumentMap.put(argKey2, arg);
                } else if (!VxReflectionUtils.isObjectType(arg)) {
                    argumentMap.put(argKey, arg);
                    argumentMap.put(argKey2, arg);
                } else if (arg instanceof VxPaginationRequest) {
                    argumentMap.put(argKey, arg);
                    argumentMap.put(argKey2, arg);
                } else if (arg instanceof PageRequest) {
                    argumentMap.put(argKey, arg);
                    argumentMap.put(argKey2, arg);
                } else {
                    Map<String, Object> objectArgMap = new HashMap<>();
                    mappingObject(objectArgMap, arg);
                    argumentMap.put(argKey, objectArgMap);
                    argumentMap.put(argKey2, objectArgMap);
                }

                index++;
            }
        }

        return argumentMap;
    }

    /**
     * Map entries are copied directly. For any other object, each cached field with a bean getter
     * adds an entry under the field name, and fields without a getter are skipped. A getter that
     * throws is logged and skipped, so the resulting map can be partial.
     */
    private void mappingObject(final Map<String, Object> map, Object obj) {
        if (obj instanceof Map) {
            map.putAll((Map) obj);
        } else {
            List<Field> fields = VxDataUtils.getCachedObjectFields(obj.getClass());
            for (Field field : fields) {
                try {
                    PropertyDescriptor propertyDescriptor = BeanUtils.getPropertyDescriptor(obj.getClass(), field.getName());
                    if (propertyDescriptor != null && propertyDescriptor.getReadMethod() != null) {
                        map.put(field.getName(), propertyDescriptor.getReadMethod().invoke(obj));
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
    }
}
