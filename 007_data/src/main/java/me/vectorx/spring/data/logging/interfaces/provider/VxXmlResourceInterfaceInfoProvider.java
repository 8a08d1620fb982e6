/*
 * Reads each configured XML resource into interface metadata and merges every listed entry into
 * one map keyed by "id,version". Resources are parsed in list order. Entries are then flattened,
 * so a later entry with the same key replaces an earlier one.
 */
package me.vectorx.spring.data.logging.interfaces.provider;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.core.utils.VxXmlUtils;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxXmlInterfaceInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

public class VxXmlResourceInterfaceInfoProvider implements VxInterfaceInfoProvider {

    private List<Resource> resources;

    private static final Logger logger = LoggerFactory.getLogger(VxXmlResourceInterfaceInfoProvider.class);

    public VxXmlResourceInterfaceInfoProvider(List<Resource> resources) {
        this.resources = resources;
    }

    @Override
    public Map<String, VxInterfaceInfo> get() {
        // With no resource list the result is null rather than an empty map; the collector treats
        // both the same.
        if(resources == null) return null;

        List<VxXmlInterfaceInfo> xmlInterfaceInfos = new LinkedList<>();

        // The try surrounds the whole loop, so a failure opening or parsing one resource is logged
        // and ends the loop. Resources after it are never read, while infos already parsed are
        // kept.
        try {
            for(Resource resource : resources) {
                try(InputStream inputStream = resource.getInputStream()) {
                    VxXmlInterfaceInfo info = VxXmlUtils.deserialize(inputStream, VxXmlInterfaceInfo.class);
                    // A document that deserializes to null adds nothing.
                    if(info != null) {
                        xmlInterfaceInfos.add(info);
                    }
                }
            }
        } catch(Exception e) {
            logger.error(e.getMessage(), e);
        }

        Map<String, VxInterfaceInfo> interfaceInfoMap = new HashMap<>();

        for(VxXmlInterfaceInfo xmlInterfaceInfo : xmlInterfaceInfos) {
            if(xmlInterfaceInfo.getInterfaceInfo() != null) {
                for(VxXmlInterfaceInfo.Info xmlInfo : xmlInterfaceInfo.getInterfaceInfo()) {
                    // For example, id "ORDER" with version "2.0" gives the key "ORDER,2.0".
                    String key = xmlInfo.getId() + "," + xmlInfo.getVersion();
                    interfaceInfoMap.put(key, xmlInfo.asInterfaceInfo());
                }
            }
        }

        return interfaceInfoMap;
    }
}
