package me.vectorx.spring.data.store;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Base for one data set, held in VxCommonDataStore under the subclass's simple name. Subclasses
 * supply load() and may return a cron from reloadSchedule().
 */
public abstract class VxCommonDataMapper<T> {

    protected VxCommonDataStore store;

    protected VxCommonDataMapper(VxCommonDataStore store) {
        this.store = store;
    }

    /**
     * preload when service is up
     *
     * @return loaded data
     */
    public abstract List<T> load();

    /**
     * executed when data is reloaded
     *
     * @return reloaded data
     */
    public List<T> reload() {
        // By default a reload repeats the full load.
        return load();
    }

    /**
     * executed when data should be merged, instead of load (modify request)
     */
    public void refresh(Object cond, Object action, Object option) {
    }

    /**
     * when this value is null, only executed once
     *
     * @return cron
     */
    public String reloadSchedule() {
        return null;
    }

    public Optional<T> map(Object value1) {
        return null;
    }

    public Optional<T> map(Object value1, Object value2) {
        return null;
    }

    public Optional<T> map(Object value1, Object value2, Object value3) {
        return null;
    }

    public List<T> all() {
        return getData();
    }

    @SuppressWarnings("unchecked")
    protected List<T> getData() {
        // Keyed by concrete class, so subclasses with the same simple name share one entry.
        List<T> data = (List<T>) store.get(this.getClass());
        // Before any data is added, this is a new empty list that the store does not hold.
        return data == null ? new ArrayList<>() : data;
    }

    public void injectData(List<T> data) {
        // Replaces the stored list, copying it unless it is already a CopyOnWriteArrayList.
        store.add(this.getClass(), data);
    }
}
