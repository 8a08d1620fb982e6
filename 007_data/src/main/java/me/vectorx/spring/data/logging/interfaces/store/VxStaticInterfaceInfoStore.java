/*
 * Keeps interface metadata in a plain map filled at registration and looks entries up by the
 * "id,version" key.
 */
package me.vectorx.spring.data.logging.interfaces.store;

import java.util.Map;

import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;

import org.springframework.core.Ordered;

public class VxStaticInterfaceInfoStore implements VxInterfaceInfoStore, Ordered {

    private VxInterfaceInfoCollector collector;
    private Map<String, VxInterfaceInfo> interfaceMap;

    public VxStaticInterfaceInfoStore(VxInterfaceInfoCollector collector) {
        this.collector = collector;
    }


    @Override
    public void registerInterfaceInfo(Map<String, VxInterfaceInfo> interfaceInfoMap) {
        // The argument is not used; the store collects from all providers again and replaces its
        // map.
        this.interfaceMap = collector.collect();
    }

    @Override
    public Map<String, VxInterfaceInfo> getAll() {
        // Null until registerInterfaceInfo has run. Before that, the two get methods throw
        // NullPointerException.
        return interfaceMap;
    }

    @Override
    public VxInterfaceInfo get(String id) {
        // Only version "1.0" is found here: id "PAY" looks up "PAY,1.0".
        return interfaceMap.get(id + ",1.0");
    }

    @Override
    public VxInterfaceInfo get(String id, String version) {
        return interfaceMap.get(id + "," + version);
    }

    @Override
    public int getOrder() {
        return 0;
    }
}
