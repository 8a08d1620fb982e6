/*
 * Defines the hooks a processor implements for one user approval type. These cover which type code
 * it handles, who may act on it, and what to do before and after creation, on acceptance and on
 * content change. Every hook except the type code and the two authority checks has an empty or
 * single-element default.
 */
package me.vectorx.spring.management.models.approval;

import java.util.Arrays;
import java.util.List;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxUserApprovalMapper;
import me.vectorx.spring.management.models.VxUserApprovalEntity;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserService;

public interface UserApprovalProccesor {
    public String supportsUserApprovalTypeCode();

    public boolean hasAuthority(String usrId, String targetUsrId);

    public boolean hasAuthority(String usrId, Integer usrApvId);

    /**
     * By default one request yields a fixed-size one-element list holding the same approval.
     */
    default public List<VxUserApprovalEntity> normalizeApproval(VxUserApprovalEntity approval) {
        return Arrays.asList(approval);
    }

    default public void processBeforeCreate(VxUserApprovalEntity approval, VxUserService userService) {

    }

    default public void processAfterCreate(VxUserApprovalEntity approval, VxUserService userService) {

    }

    default public void processWhenAccept(VxUserApprovalEntity approval, VxUserApprovalEntity exApproval, VxUserService userService, VxAuthorityService authorityService, VxAuthorityGroupUserService authorityGroupUserService, VxAuthorityGroupService authorityGroupService) {

    }

    default public void processWhenContentUpdate(VxUserApprovalEntity approval, VxUserApprovalEntity exApproval) {

    }

    /**
     * Finds approvals that match the requester, status code and type code; the processors use it
     * for their duplicate checks.
     */
    default List<VxUserApprovalEntity> getUserApprovals(String reqUsrId, String apvSttCd, String usrApvTyCd) {
        return VxMapperManager.get(VxUserApprovalMapper.class).select(VxUserApprovalEntity.Criteria.builder()
                .reqUsrId(reqUsrId)
                .apvSttCd(apvSttCd)
                .usrApvTyCd(usrApvTyCd)
                .build());
    }
}
