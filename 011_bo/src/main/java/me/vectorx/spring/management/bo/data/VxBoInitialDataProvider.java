/*
 * Defines the data a back-office bootstrap needs: common codes, code mapping rules, menus, the
 * current system code, app and project properties, and file groups.
 */
package me.vectorx.spring.management.bo.data;

import java.util.List;
import java.util.Map;

import me.vectorx.spring.management.models.VxCodeEntity;
import me.vectorx.spring.management.models.VxFileGroupEntity;
import me.vectorx.spring.management.models.VxMenuEntity;
import me.vectorx.spring.management.properties.VxManagementBoProperties;

public interface VxBoInitialDataProvider {
    List<VxCodeEntity> getCommonCodes();

    Map<String, String> getCodeMappingRules();

    List<VxMenuEntity> getMenus();

    String getCurrentSystemCode();

    VxManagementBoProperties.AppInfo getAppProp();

    Map<String, Object> getProjectProp();

    List<VxFileGroupEntity> getFileGroups();
}
