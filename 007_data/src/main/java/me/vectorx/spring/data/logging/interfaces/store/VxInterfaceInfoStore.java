/*
 * Holds registered interface metadata and answers lookups by id, or by id and version.
 */
package me.vectorx.spring.data.logging.interfaces.store;

import java.util.Map;

import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;

public interface VxInterfaceInfoStore {

    void registerInterfaceInfo(Map<String, VxInterfaceInfo> interfaceInfoMap);

    Map<String, VxInterfaceInfo> getAll();

    VxInterfaceInfo get(String id);

    VxInterfaceInfo get(String id, String version);
}
