/*
 * Supplies interface metadata straight from the bound logging properties, returning the map under
 * logging, interfaces and info as it stands; that map may be null, and the collector skips a null
 * result.
 */
package me.vectorx.spring.data.logging.interfaces.provider;

import java.util.Map;

import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.data.properties.VxDataProperties;

public class VxConfigInterfaceInfoProvider implements VxInterfaceInfoProvider {

    private VxDataProperties properties;

    public VxConfigInterfaceInfoProvider(VxDataProperties properties) {
        this.properties = properties;
    }

    @Override
    public Map<String, VxInterfaceInfo> get() {
        Map<String, VxInterfaceInfo> interfaceInfoMap = properties.getLogging().getInterfaces().getInfo();

        if(interfaceInfoMap == null) {
            return interfaceInfoMap;
        }

        return interfaceInfoMap;
    }
}
