/*
 * Backs the common data store with interface metadata. reload() collects from all providers again
 * and returns the values as a list. The lookups scan all() for the first item whose id, or id and
 * version, equal the arguments.
 */
package me.vectorx.spring.data.logging.interfaces.store;

import java.util.List;
import java.util.Optional;

import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.data.store.VxCommonDataMapper;
import me.vectorx.spring.data.store.VxCommonDataStore;

public class VxInterfaceInfoDataMapper extends VxCommonDataMapper<VxInterfaceInfo> {

    private VxInterfaceInfoCollector collector;

    public VxInterfaceInfoDataMapper(VxCommonDataStore store, VxInterfaceInfoCollector collector) {
        super(store);
        this.collector = collector;
    }

    @Override
    public List<VxInterfaceInfo> load() {
        return null;
    }

    @Override
    public List<VxInterfaceInfo> reload() {
        return collector.toList(collector.collect());
    }

    @Override
    public Optional<VxInterfaceInfo> map(Object id) {
        // Returns the first match in all()'s order, whatever its version; an empty Optional when
        // none matches.
        return all().stream().filter(i -> i.getId().equals(id)).findFirst();
    }

    @Override
    public Optional<VxInterfaceInfo> map(Object id, Object version) {
        return all().stream().filter(i -> i.getId().equals(id) && i.getVersion().equals(version)).findFirst();
    }

    @Override
    public String reloadSchedule() {
        // In Spring's six-field cron form, this expression fires at second 0, minute 0 of every
        // hour.
        return "0 0 * * * *";
    }
}
