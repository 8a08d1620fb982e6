/*
 * Holds data lists per mapper class, keyed by the class's simple name, so two mapper classes with
 * the same simple name share one entry.
 */
package me.vectorx.spring.data.store;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VxCommonDataStore {

    private Map<String, List<?>> dataMap;

    public VxCommonDataStore() {
        this.dataMap = new ConcurrentHashMap<>();
    }

    public List<?> get(Class<?> mapperClass) {
        return dataMap.get(mapperClass.getSimpleName());
    }

    public void add(Class<?> mapperClass, List<?> data) {
        // Lists are copied into a CopyOnWriteArrayList so readers can iterate while a scheduled
        // reload or injectData replaces or appends. Null data throws here.
        if (!(data instanceof CopyOnWriteArrayList)) {
            data = new CopyOnWriteArrayList<>(data);
        }
        dataMap.put(mapperClass.getSimpleName(), data);
    }

    public void reload(VxCommonDataMapper<?> mapper) {
        List<?> data = mapper.reload();
        if (data != null) {
            add(mapper.getClass(), data);
        }
    }
}
