package me.vectorx.spring.data.mybatis.executor;

import java.lang.reflect.Method;
import java.util.Map;

import me.vectorx.spring.core.utils.VxReflectionUtils;
import me.vectorx.spring.data.exception.VxDataResponseCodes;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.RowBounds;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Statement Executor
 */
public class VxMybatisStatementExecutor {
    @Autowired
    private SqlSessionTemplate template;

    /**
     * Constructor
     *
     * @param sqlSessionTemplate sqlSessionTemplate
     */
    public VxMybatisStatementExecutor(SqlSessionTemplate sqlSessionTemplate) {
    }

    /**
     * Execute statement query
     *
     * @param method     method
     * @param param      parameter
     * @param rowBounds  rowBounds
     * @return execution result
     */
    public Object execute(Method method, Map<String, Object> param, RowBounds rowBounds) {
        // Statement id is the mapper interface's fully qualified name plus the method name, e.g.
        // "com.x.UserMapper.selectUsers". Overloads of one method name share the same id.
        String state = method.getDeclaringClass().getName().toString() + "." + method.getName();
        // Check order decides the operation. isSelectMethod accepts every return type except int,
        // Integer, void and Void, unless the method is annotated for insert, update or delete, so the
        // insert, update and delete branches are reached only for such annotated methods or for
        // methods returning one of those four types.
        if (isMultiSelectMethod(method)) {
            // A null rowBounds runs the list query without paging.
            if (rowBounds != null) {
                return template.selectList(state, param, rowBounds);
            }
            return template.selectList(state, param);
        } else if (isSelectMethod(method)) {
            return template.selectOne(state, param);
        } else if (isInsertMethod(method)) {
            return template.insert(state, param);
        } else if (isUpdateMethod(method)) {
            return template.update(state, param);
        } else if (isDeleteMethod(method)) {
            return template.delete(state, param);
        }
        // Reached only by a method returning int, Integer or void that has no operation annotation
        // and no recognised name prefix.
        throw VxDataResponseCodes.INVALID_STATEMENT_METHOD.exception();
    }

    /**
     * Check method is select list method
     *
     * @param method method
     * @return is multi select method result
     */
    private boolean isMultiSelectMethod(Method method) {
        // Either @Many or a collection return type, as judged by
        // VxReflectionUtils.isCollectionType, marks a list select.
        if (method.getAnnotation(Many.class) != null) {
            return true;
        }
        if (VxReflectionUtils.isCollectionType(method.getReturnType())) {
            return true;
        }
        return false;
    }

    /**
     * Check method is select one method
     *
     * @param method method
     * @return is select one method result
     */
    private boolean isSelectMethod(Method method) {
        if (method.getAnnotation(One.class) != null) {
            return true;
        }
        if (Map.class.isAssignableFrom(method.getReturnType())) {
            return true;
        }
        if (method.getAnnotation(Insert.class) != null || method.getAnnotation(Update.class) != null ||
                method.getAnnotation(Delete.class) != null) {
            return false;
        }
        // Otherwise names starting with "select" or "get" are always selects, even when they return
        // int or void.
        if (!StringUtils.startsWith(method.getName(), "select") && !StringUtils.startsWith(method.getName(), "get")) {
            if (Integer.class.isAssignableFrom(method.getReturnType()) ||
                    int.class.isAssignableFrom(method.getReturnType()) ||
                    Void.class.isAssignableFrom(method.getReturnType()) ||
                    void.class.isAssignableFrom(method.getReturnType())) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Check method is insert method
     *
     * @param method method
     * @return is insert method result
     */
    private boolean isInsertMethod(Method method) {
        if (method.getAnnotation(Insert.class) != null) {
            return true;
        }
        // Matching is a case-sensitive prefix test, so "addressCount" counts as an insert and
        // "Insert" does not.
        if (!StringUtils.startsWith(method.getName(), "insert") && !StringUtils.startsWith(method.getName(), "add")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check method is update method
     *
     * @param method method
     * @return is update method result
     */
    private boolean isUpdateMethod(Method method) {
        if (method.getAnnotation(Update.class) != null) {
            return true;
        }
        // Any of the four prefixes is enough. Matching is case-sensitive.
        if (!StringUtils.startsWith(method.getName(), "update") && !StringUtils.startsWith(method.getName(), "merge") &&
                !StringUtils.startsWith(method.getName(), "modify") && !StringUtils.startsWith(method.getName(), "replace")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check method is delete method
     *
     * @param method method
     * @return is delete method result
     */
    private boolean isDeleteMethod(Method method) {
        if (method.getAnnotation(Delete.class) != null) {
            return true;
        }
        if (!StringUtils.startsWith(method.getName(), "remove") && !StringUtils.startsWith(method.getName(), "delete")) {
            return false;
        } else {
            return true;
        }
    }
}
