/*
 * Fluent builder that gathers named data sets and variables in two maps. build() copies them into
 * a new VxXApiResult. Instances come only from get(), while error() makes a separate result
 * holding just an error code and message.
 */
package me.vectorx.spring.mvc.tobe.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;

import org.apache.commons.lang3.ObjectUtils;

public class VxXApiResultBuilder {

    private VxXApiResultBuilder() {
    }

    /**
     * HashMap keeps no insertion order, and a repeated name replaces the earlier value.
     */
    private Map<String, Object> dataSets = new HashMap<>();
    private Map<String, Object> variables = new HashMap<>();

    /**
     * Shared read-only result whose overridden mutators throw.
     */
    public final static VxXApiResult EMPTY = new VxEmptyXApiResult();

    public VxXApiResultBuilder dataSet(@Nonnull String name, Object value) {
        // ObjectUtils.isEmpty is true for null and for empty strings, arrays, collections and
        // maps. The name is still registered with a null value, so build adds it.
        if (ObjectUtils.isEmpty(value)) {
            dataSets.put(name, null);
            return this;
        }
        // A single non-iterable value, such as one map, becomes a one-element list, i.e. a one-row
        // data set.
        if (value != null && !(value instanceof Iterable)) {
            value = Arrays.asList(value);
        }
        dataSets.put(name, value);
        return this;
    }

    public VxXApiResultBuilder dataSetAsJsonString(@Nonnull String name, @Nonnull String fieldName, Object value) {
        // Unlike dataSet, an empty value here registers nothing.
        if (ObjectUtils.isEmpty(value)) {
            return this;
        }
        try {
            Map<String, Object> map = new HashMap<>();
            // The JSON string is stored under fieldName, and dataSet wraps the map into one row,
            // e.g. [{fieldName: "[...]"}].
            map.put(fieldName, VxJsonUtils.serialize(value));
            return dataSet(name, map);
        } catch (IOException e) {
            // Rethrown unchecked, naming the data set.
            throw new UncheckedIOException("Failed to serialize data set '" + name + "' as JSON", e);
        }
    }

    public VxXApiResultBuilder variable(@Nonnull String name, Object value) {
        // Empty values are dropped entirely, with no variable added.
        if (ObjectUtils.isEmpty(value)) {
            return this;
        }
        variables.put(name, value);
        return this;
    }

    public VxXApiResult build() {
        VxXApiResult result = new VxXApiResult();
        // Because v is typed Object, the addDataSet(String, Object) overload is chosen. Data sets
        // are added before variables.
        dataSets.forEach((k, v) -> result.addDataSet(k, v));
        variables.forEach((k, v) -> result.addVariable(k, v));
        return result;
    }

    public static VxXApiResultBuilder get() {
        return new VxXApiResultBuilder();
    }

    /**
     * Returns a new result on each call, never EMPTY, whose setters would throw.
     */
    public static VxXApiResult error(int code, String message) {
        VxXApiResult result = new VxXApiResult();
        result.setErrorCode(code);
        result.setErrorMsg(message);
        return result;
    }

}
