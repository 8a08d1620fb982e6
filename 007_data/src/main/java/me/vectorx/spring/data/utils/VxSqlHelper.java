/*
 * Runs an action with a data source name set in VxDataSourceNameContextHolder, then restores the
 * previous name in a finally block. Nested calls therefore unwind correctly, even when the action
 * throws.
 */
package me.vectorx.spring.data.utils;

import java.util.concurrent.Callable;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.data.datasource.VxDataSourceNameContextHolder;

import org.apache.commons.lang3.StringUtils;
import org.springframework.lang.NonNull;

@UtilityClass
public class VxSqlHelper {

    public static void executeWithDataSourceName(String dataSourceName, @NonNull Runnable action) {
        String currentDataSourceName = VxDataSourceNameContextHolder.getDataSourceName();
        try {
            // Unlike the Callable overload, a null name is passed straight through rather than
            // keeping the current one.
            VxDataSourceNameContextHolder.setDataSourceName(dataSourceName);
            action.run();
        } finally {
            VxDataSourceNameContextHolder.setDataSourceName(currentDataSourceName);
        }
    }
    
    public static <T> T executeWithDataSourceName(String dataSourceName, @NonNull Callable<T> action) throws Exception {
        String currentDataSourceName = VxDataSourceNameContextHolder.getDataSourceName();
        try {
            // A null name keeps the current name, so callers can pass null to stay on the active
            // data source. For example, with "main" set and null passed, "main" stays.
            VxDataSourceNameContextHolder.setDataSourceName(StringUtils.defaultString(dataSourceName, currentDataSourceName));
            return action.call();
        } catch (Exception e) {
            throw e;
        } finally {
            VxDataSourceNameContextHolder.setDataSourceName(currentDataSourceName);
        }
    }
}
