/*
 * Stores interface metadata in the data mapper and reads it back from there.
 */
package me.vectorx.spring.data.logging.interfaces.store;

import java.util.Map;
import java.util.stream.Collectors;

import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;

import org.springframework.core.Ordered;

public class VxMapperInterfaceInfoStore implements VxInterfaceInfoStore, Ordered {

    private VxInterfaceInfoDataMapper mapper;
    private VxInterfaceInfoCollector collector;

    public VxMapperInterfaceInfoStore(VxInterfaceInfoDataMapper mapper, VxInterfaceInfoCollector collector) {
        this.mapper = mapper;
        this.collector = collector;
    }

    @Override
    public void registerInterfaceInfo(Map<String, VxInterfaceInfo> interfaceInfoMap) {
        // Keys are dropped; only the values are handed to the mapper.
        mapper.injectData(collector.toList(interfaceInfoMap));
    }

    @Override
    public Map<String, VxInterfaceInfo> getAll() {
        // Keys here are "id,version". Collectors.toMap throws IllegalStateException if two entries
        // share both id and version.
        return mapper.all().stream().collect(Collectors.toMap(i -> i.getId() + "," + i.getVersion(), i -> i));
    }

    @Override
    public VxInterfaceInfo get(String id) {
        // Matches on id only, so with several versions the first one the mapper holds is returned;
        // null when none match.
        return mapper.map(id).orElse(null);
    }

    @Override
    public VxInterfaceInfo get(String id, String version) {
        return mapper.map(id, version).orElse(null);
    }

    @Override
    public int getOrder() {
        return 0;
    }
}
