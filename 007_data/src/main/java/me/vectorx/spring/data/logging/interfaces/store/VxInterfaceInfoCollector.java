/*
 * Merges the maps from all providers into one map keyed by "id,version". It then fills any missing
 * id or version on the values from their key. toList turns such a map into a list for the
 * mapper-backed store.
 */
package me.vectorx.spring.data.logging.interfaces.store;

import com.microsoft.sqlserver.jdbc.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.data.logging.interfaces.provider.VxInterfaceInfoProvider;

public class VxInterfaceInfoCollector {

    private List<VxInterfaceInfoProvider> interfaceInfoProviders;

    public VxInterfaceInfoCollector(List<VxInterfaceInfoProvider> interfaceInfoProviders) {
        this.interfaceInfoProviders = interfaceInfoProviders;
    }

    public Map<String, VxInterfaceInfo> collect() {
        Map<String, VxInterfaceInfo> interfaceMap = new HashMap<>();

        // Providers are read in list order; putAll lets a later provider replace an entry with the
        // same key.
        for(VxInterfaceInfoProvider provider : interfaceInfoProviders) {
            Map<String, VxInterfaceInfo> interfaceInfoMap = provider.get();

            if(interfaceInfoMap == null) continue;

            interfaceMap.putAll(interfaceInfoMap);
        }

        // Keys have the form "id,version"; fill in missing id and version from the key
        for(Map.Entry<String, VxInterfaceInfo> entry : interfaceMap.entrySet()) {
            // Values are changed in place, so the objects that providers returned gain the
            // filled-in fields. Example: key "PAY" with no comma gives keys ["PAY"], so the id
            // becomes "PAY" and the version falls back to "1.0". The key "PAY,2" gives version
            // "2".
            String[] keys = entry.getKey().split(",");

            if(StringUtils.isEmpty(entry.getValue().getId())) {
                entry.getValue().setId(keys[0]);
            }

            if(StringUtils.isEmpty(entry.getValue().getVersion())) {
                if(keys.length > 1) {
                    entry.getValue().setVersion(keys[1]);
                } else {
                    entry.getValue().setVersion("1.0");
                }
            }
        }

        return interfaceMap;
    }

    public List<VxInterfaceInfo> toList(Map<String, VxInterfaceInfo> interfaceMap) {
        // Copies only the values, in the map's own iteration order; for a HashMap that order is
        // unspecified.
        List<VxInterfaceInfo> interfaces = new CopyOnWriteArrayList<>();
        for(Map.Entry<String, VxInterfaceInfo> entry : interfaceMap.entrySet()) {
            interfaces.add(entry.getValue());
        }
        return interfaces;
    }
}
