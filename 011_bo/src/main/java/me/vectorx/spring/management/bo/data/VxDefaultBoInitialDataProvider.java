/*
 * Supplies back-office startup data from three sources. Codes and active menus are read through
 * constructor-injected services and stripped of system fields. App info and code mapping rules
 * come from the two property objects. File groups are built from the enabled policies in a policy
 * store bean that is looked up at call time. When a service was injected as null, the matching
 * getter returns null rather than an empty list.
 */
package me.vectorx.spring.management.bo.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicyStore;
import me.vectorx.spring.management.models.VxCodeEntity;
import me.vectorx.spring.management.models.VxFileGroupEntity;
import me.vectorx.spring.management.models.VxMenuEntity;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.properties.VxManagementCoreProperties;
import me.vectorx.spring.management.services.VxCodeService;
import me.vectorx.spring.management.services.VxFileGroupService;
import me.vectorx.spring.management.services.VxMenuService;
import me.vectorx.spring.mvc.process.VxProcessInfoWebUtils;

public class VxDefaultBoInitialDataProvider implements VxBoInitialDataProvider {
    private VxCodeService ustraCodeService;
    private VxMenuService ustraMenuService;
    private VxManagementCoreProperties coreProperties;
    private VxManagementBoProperties properties;
    private VxFileGroupService ustraFileGroupService;

    public VxDefaultBoInitialDataProvider(VxCodeService ustraCodeService,
                                          VxMenuService ustraMenuService,
                                          VxManagementBoProperties properties,
                                          VxManagementCoreProperties coreProperties,
                                          VxFileGroupService ustraFileGroupService) {
        this.ustraCodeService = ustraCodeService;
        this.ustraMenuService = ustraMenuService;
        this.properties = properties;
        this.coreProperties = coreProperties;
        this.ustraFileGroupService = ustraFileGroupService;
    }

    public List<VxCodeEntity> getCommonCodes() {
        // A missing code service yields null, not an empty list, so callers must handle null here.
        if (this.ustraCodeService == null) {
            return null;
        }
        // An empty Criteria applies no filter, so every code is fetched. Each row is stripped in
        // place and the same objects are collected.
        return this.ustraCodeService.getCodes(new VxCodeEntity.Criteria()).stream()
                .map(row -> {
                    row.removeSystemField();
                    return row;
                })
                .collect(Collectors.toList());
    }

    public List<VxMenuEntity> getMenus() {
        if (this.ustraMenuService == null) {
            return null;
        }
        // Only menus with useYn "Y" are requested, with icons attached, and each is stripped the
        // same way as the codes.
        return this.ustraMenuService.getMenusWithIcon(VxMenuEntity.Criteria.builder().useYn("Y").build()).stream()
                .map(row -> {
                    row.removeSystemField();
                    return row;
                })
                .collect(Collectors.toList());
    }

    public String getCurrentSystemCode() {
        // The system code is resolved anew on each call from the current process info, so the
        // result depends on the context active when this is called.
        return VxProcessInfoWebUtils.getCurrentProcessInfo().getSystemCode();
    }

    public VxManagementBoProperties.AppInfo getAppProp() {
        return this.properties.getApp();
    }

    public Map<String, String> getCodeMappingRules() {
        return this.coreProperties.getCodeMappingRules();
    }

    @Override
    public Map<String, Object> getProjectProp() {
        // no project-specific properties by default
        return null;
    }

    @Override
    public List<VxFileGroupEntity> getFileGroups() {
        // The store is looked up from the application context on every call. When no store is
        // found, an empty list is returned, unlike the null returned by the service-backed
        // getters.
        VxFileGroupPolicyStore store = VxApplicationContextProvider.getBeanSafety(VxFileGroupPolicyStore.class);
        if (store == null) {
            return new ArrayList<>();
        }
        List<VxFileGroupEntity> fileGroups = new ArrayList<>();
        // Output order follows the store map's iteration order, with one entity per enabled
        // policy.
        store.getAll().entrySet().forEach(e -> {
            VxFileGroupPolicy policy = e.getValue();
            // A disabled policy is skipped, so it never appears in the result.
            if (!policy.getUseYn()) {
                return;
            }
            VxFileGroupEntity groupModel = new VxFileGroupEntity();
            groupModel.setFileGrpId(policy.getFileGrpId());
            groupModel.setFileGrpNm(policy.getFileGrpNm());
            groupModel.setMaxSz(policy.getMaxSz());
            groupModel.setExtenLmt(policy.getExtenLmt());
            groupModel.setWebDefUrl(policy.getWebDefUrl());
            // This is always "Y" because only enabled policies reach this point, which turns the
            // policy's boolean flag into the entity's string form.
            groupModel.setUseYn("Y");
            fileGroups.add(groupModel);
        });
        return fileGroups;
    }
}
