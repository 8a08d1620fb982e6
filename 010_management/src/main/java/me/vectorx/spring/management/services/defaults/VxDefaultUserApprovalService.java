/*
 * Runs the approval workflow for user-related requests. Behaviour specific to each approval type
 * lives in UserApprovalType, looked up by the type code. requestApproval splits a request into
 * entries and inserts each one. updateApproval moves a pending approval to a new status code.
 * getApproval loads one approval and attaches details for its type code. editApproval changes an
 * approval's content while its status is "01". hasApprovalAuthority asks the type whether a user
 * may act. Registered listeners are notified before and after each create, status update and
 * content edit. The class-level @Transactional makes each proxied public call run in one
 * transaction.
 */
package me.vectorx.spring.management.services.defaults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.utils.VxMaskingUtils;
import me.vectorx.spring.core.utils.event.VxEventUtils;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.data.mapper.VxAuthorityGroupDataMapper;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.mappers.VxAuthorityApprovalMapper;
import me.vectorx.spring.management.mappers.VxAuthorityGroupApprovalMapper;
import me.vectorx.spring.management.mappers.VxAuthorityGroupApprovalUserMapper;
import me.vectorx.spring.management.mappers.VxMenuAuthorityApprovalMapper;
import me.vectorx.spring.management.mappers.VxMenuFunctionAuthorityApprovalMapper;
import me.vectorx.spring.management.mappers.VxUserApprovalMapper;
import me.vectorx.spring.management.mappers.VxUserMapper;
import me.vectorx.spring.management.mappers.VxUserStatusApprovalMapper;
import me.vectorx.spring.management.models.VxAuthorityApprovalEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalUserEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.models.VxMenuAuthorityEntity;
import me.vectorx.spring.management.models.VxMenuFunctionAuthorityEntity;
import me.vectorx.spring.management.models.VxUserApprovalEntity;
import me.vectorx.spring.management.models.VxUserStatusApprovalEntity;
import me.vectorx.spring.management.models.approval.UserApprovalType;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserApprovalService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.management.services.listeners.VxUserApprovalServiceEventListener;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Transactional
public class VxDefaultUserApprovalService implements VxUserApprovalService {

    @Autowired
    private VxAuthorityService             authorityService;
    @Autowired
    private VxUserService                  userService;
    @Autowired
    private VxAuthorityGroupUserService    authorityGroupUserService;
    @Autowired
    private VxAuthorityGroupService        authorityGroupService;
    @Autowired
    private VxAuthenticationManager        authManger;
    @Autowired
    private VxAuthorityGroupDataMapper     authorityGroupDataMapper;
    /**
     * Optional: stays null when no listener bean exists, and is then passed to
     * VxEventUtils.notifyAll as null.
     */
    @Autowired(required = false)
    private List<VxUserApprovalServiceEventListener> listeners;

    @Autowired
    private VxManagementBoProperties       managementBoProperties;
    /**
     * The placeholder has no default, so the property must be defined. Of its values, only
     * "CUSTOM_BY_GROUP" changes behaviour, in getApprovals.
     */
    @Value("${vx.management.bo.app.auth-approval-type}")
    private String authApprovalType;

    @Override
    public VxUserApprovalEntity requestApproval(final VxUserApprovalEntity approval) {
        // Assert throws IllegalArgumentException with this message when the entity or its type
        // code is null.
        Assert.notNull(approval, VxCoreResponseCodes.INVALID_REQUEST_VALUE.getMessage());
        Assert.notNull(approval.getUsrApvTyCd(), VxCoreResponseCodes.INVALID_REQUEST_VALUE.getMessage());

        final UserApprovalType userApprovalType = UserApprovalType.findByCode(approval.getUsrApvTyCd());
        // normalizeApproval can turn one request into several entries, each created on its own.
        // The method returns the original argument, so ids assigned in the loop reach the caller
        // only if that argument is itself one of the entries.
        final List<VxUserApprovalEntity> approvalList = userApprovalType.normalizeApproval(approval);

        for (final VxUserApprovalEntity each : approvalList) {
            // The requester is recorded as both registrant and last updater of each entry.
            each.setRegUsrId(each.getReqUsrId());
            each.setUpdUsrId(each.getReqUsrId());

            VxEventUtils.notifyAll(listeners, VxUserApprovalServiceEventListener.UserApprovalEventArg.beforeCreate(each));

            // Each entry's type is looked up again because normalization may give an entry a
            // different type code than the request.
            final UserApprovalType eachUserApproval = UserApprovalType.findByCode(each.getUsrApvTyCd());
            eachUserApproval.processBeforeCreate(each, userService);

            // The key is taken from the mapper before the insert, so processAfterCreate and the
            // created event both see the new id.
            each.setUsrApvId(VxMapperManager.get(VxUserApprovalMapper.class).selectKey());
            VxMapperManager.get(VxUserApprovalMapper.class).insert(each);

            eachUserApproval.processAfterCreate(each, userService);

            VxEventUtils.notifyAll(listeners, VxUserApprovalServiceEventListener.UserApprovalEventArg.created(each));
        }

        return approval;
    }

    @Override
    public VxUserApprovalEntity updateApproval(final VxUserApprovalEntity approval) {
        Assert.notNull(approval, VxCoreResponseCodes.INVALID_REQUEST_VALUE.getMessage());
        Assert.notNull(approval.getUsrApvId(), VxCoreResponseCodes.INVALID_REQUEST_VALUE.getMessage());
        Assert.hasText(approval.getApvSttCd(), VxCoreResponseCodes.INVALID_REQUEST_VALUE.getMessage());

        final List<VxUserApprovalEntity> approvals = VxMapperManager.get(VxUserApprovalMapper.class)
                                                                    .select(
                                                                        VxUserApprovalEntity.Criteria.builder()
                                                                                                     .usrApvId(
                                                                                                         approval.getUsrApvId())
                                                                                                     .build()
                                                                           );
        // A null or empty result means no approval with this id exists.
        if (approvals == null || approvals.size() < 1) {
            throw VxManagementResponseCodes.CANNOT_FOUND_APPROVAL_DATA.exception();
        }

        final VxUserApprovalEntity exApproval = approvals.get(0);

        // The before-update event fires before the status checks below, so listeners also see
        // updates that are then rejected.
        VxEventUtils.notifyAll(listeners, VxUserApprovalServiceEventListener.UserApprovalEventArg.beforeUpdate(exApproval, approval));

        // Only the original requester, compared with authManger.getUserKey(), may move an approval
        // to "04". This check comes before the pending check, so a non-requester asking for "04"
        // on a finished approval gets this error.
        if ("04".equals(approval.getApvSttCd()) && !StringUtils.equals(exApproval.getReqUsrId(), this.authManger.getUserKey())) {
            throw VxManagementResponseCodes.HAS_NOT_REMOVE_APPROVAL_ATHORITY.exception();
        }

        // Only an approval whose stored status is "01" may change; any other stored status ends
        // the update here.
        if (!"01".equals(exApproval.getApvSttCd())) {
            throw VxManagementResponseCodes.ALREADY_COMPLETED_APPROVAL_DATA.exception();
        }

        // The current user is recorded as approver for every target status except "04".
        if (!"04".equals(approval.getApvSttCd())) {
            approval.setApvUsrId(authManger.getUserKey());
        }

        // For "02", the type's processWhenAccept hook runs before the status row is written; if it
        // throws, the update below never runs.
        if ("02".equals(approval.getApvSttCd())) {
            final UserApprovalType userApprovalType = UserApprovalType.findByCode(exApproval.getUsrApvTyCd());
            userApprovalType.processWhenAccept(approval, exApproval, userService, authorityService, authorityGroupUserService, authorityGroupService);
        }

        // The caller's entity is written, not exApproval, so only the fields the caller and this
        // method set are passed to the mapper.
        VxMapperManager.get(VxUserApprovalMapper.class).update(approval);

        VxEventUtils.notifyAll(listeners, VxUserApprovalServiceEventListener.UserApprovalEventArg.updated(exApproval, approval));

        return approval;
    }

    @Override
    public List<VxUserApprovalEntity> getApprovals(final VxUserApprovalEntity.Criteria criteria) {
        // Group filtering applies only in CUSTOM_BY_GROUP mode when no requester filter is given.
        // An empty group-id list means two different things here: after a "Y" group it is passed
        // to the mapper, while an empty list of the user's own groups returns at once. For
        // example, a user in groups 3 and 7, neither with apvGrpYn "Y", queries with [3, 7].
        if (StringUtils.equals(authApprovalType, "CUSTOM_BY_GROUP") && StringUtils.isEmpty(criteria.getReqUsrId())) {
            final List<VxAuthorityGroupEntity> authorityGroups = authorityGroupService.getAvailableGroupsOfUser(criteria.getSessionUsrId());
            if (authorityGroups.stream().anyMatch(ag -> "Y".equals(ag.getApvGrpYn()))) { // 승인 가능한 권한 그룹이면 그룹 제한 없이 조회
                criteria.setSessionUsrAuthGrpIdList(new ArrayList<>());
            } else {
                criteria.setSessionUsrAuthGrpIdList(authorityGroups.stream().map(ag -> ag.getAuthGrpId()).collect(Collectors.toList()));
                if (criteria.getSessionUsrAuthGrpIdList().isEmpty()) {
                    return Collections.emptyList();
                }
            }
        }
        final List<VxUserApprovalEntity> approvals = VxMapperManager.get(VxUserApprovalMapper.class).select(criteria);

        // Masking runs on the loaded entities after the query, only when the criteria ask for it.
        if (criteria.isMaskPrivateInfo()) {
            VxMaskingUtils.maskTextFields(approvals);
        }

        return approvals;
    }

    /**
     * Not part of the service interface. It wraps usrId in a parameter map for the mapper's
     * selectAuthGroupIdByUsrId.
     */
    public List<Integer> getUserAuthGroup(final String usrId) {
        final Map<String, Object> param = new HashMap<>();
        param.put("usrId", usrId);
        return VxMapperManager.get(VxUserApprovalMapper.class).selectAuthGroupIdByUsrId(param);
    }

    @Override
    public VxUserApprovalEntity getApproval(final Integer usrApvId) {
        final List<VxUserApprovalEntity> approvals = VxMapperManager.get(VxUserApprovalMapper.class).select(VxUserApprovalEntity.Criteria
                                                                                                                .builder()
                                                                                                                .usrApvId(usrApvId)
                                                                                                                .build());

        // Takes the first match, or null when the id matches nothing.
        final VxUserApprovalEntity approval = approvals.size() > 0 ? approvals.get(0) : null;

        if (approval == null) {
            return null;
        }

        // Type "04" gets an authority-approval detail with its menus. Each menu's function list
        // comes from a map keyed by getMnuId, and menus without functions get an empty list rather
        // than null.
        if ("04".equals(approval.getUsrApvTyCd())) {
            final VxAuthorityApprovalEntity authorityApproval =
                VxMapperManager.get(VxAuthorityApprovalMapper.class).select(approval.getUsrApvId());

            final VxAuthorityApprovalEntity.Detail detail = VxAuthorityApprovalEntity.Detail.from(authorityApproval);
            approval.setAuthApprovalDetail(detail);

            final List<VxMenuAuthorityEntity> menus = VxMapperManager.get(VxMenuAuthorityApprovalMapper.class).selectWithMenu(usrApvId);
            detail.setMenus(menus);

            final List<VxMenuFunctionAuthorityEntity> menuFuntions =
                VxMapperManager.get(VxMenuFunctionAuthorityApprovalMapper.class).selectWithMenu(usrApvId);
            Map<Object, List<VxMenuFunctionAuthorityEntity>> menuFuntionMap = menuFuntions.stream()
                                                                                          .collect(Collectors.groupingBy(mf -> mf.getMnuId()));
            detail.getMenus().forEach(menu -> {
                if (menuFuntionMap.containsKey(menu.getMnuId())) {
                    menu.setAuthFncs(menuFuntionMap.get(menu.getMnuId()));
                } else {
                    menu.setAuthFncs(new ArrayList<>());
                }
            });
        }

        // Types "05" and "08" attach the user-status approval. Users are loaded only when that
        // approval row exists.
        if ("05".equals(approval.getUsrApvTyCd()) || "08".equals(approval.getUsrApvTyCd())) {
            final VxUserStatusApprovalEntity userStatusApproval = VxMapperManager.get(VxUserStatusApprovalMapper.class)
                                                                                 .select(approval.getUsrApvId());
            approval.setUsrSttApproval(userStatusApproval);

            if (userStatusApproval != null) {
                approval.getUsrSttApproval().setUsers(VxMapperManager.get(VxUserMapper.class).select(userStatusApproval.getUsrId()));
            }
        }

        if ("07".equals(approval.getUsrApvTyCd())) { // 권한그룹상태승인의 경우
            final List<VxAuthorityGroupApprovalEntity> autorityGroupApprovals =
                VxMapperManager.get(VxAuthorityGroupApprovalMapper.class).select(approval.getUsrApvId());
            // Takes the first authority-group approval row; an empty result throws
            // IndexOutOfBoundsException.
            approval.setAuthGrpApproval(autorityGroupApprovals.get(0));

            final List<VxAuthorityGroupApprovalUserEntity> AuthorityGroupApprovalUsers =
                VxMapperManager.get(VxAuthorityGroupApprovalUserMapper.class).selects(approval.getUsrApvId());
            approval.getAuthGrpApproval().setUsers(AuthorityGroupApprovalUsers);
        }

        // 사용자수정 (권한그룹변경) 승인 or BO설정이 가능할경우
        if ("08".equals(approval.getUsrApvTyCd())
            || (managementBoProperties.getApp().getCanUpdateAuthWhenEditUser() && "05".equals(approval.getUsrApvTyCd()))
        ) {
            // Runs for type "08", and for type "05" when canUpdateAuthWhenEditUser is on in the BO
            // properties. It cannot overlap the "07" block. Every group row gets its full name
            // from authorityGroupDataMapper, the whole list is attached, and the first row also
            // becomes authGrpApproval and receives the user list, which an empty row list again
            // stops with IndexOutOfBoundsException.
            final List<VxAuthorityGroupApprovalEntity> autorityGroupApprovals =
                VxMapperManager.get(VxAuthorityGroupApprovalMapper.class).select(approval.getUsrApvId());
            approval.setAuthGrpApproval(autorityGroupApprovals.get(0));
            approval.setAuthorityGrpApprovalList(autorityGroupApprovals);
            autorityGroupApprovals.forEach(autorityGroupApproval -> {
                autorityGroupApproval.setAuthGrpFullNm(authorityGroupDataMapper.getAuthGroupFullName(autorityGroupApproval.getAuthGrpId()));
            });

            final List<VxAuthorityGroupApprovalUserEntity> AuthorityGroupApprovalUsers =
                VxMapperManager.get(VxAuthorityGroupApprovalUserMapper.class).selects(approval.getUsrApvId());
            approval.getAuthGrpApproval().setUsers(AuthorityGroupApprovalUsers);
        }


        return approval;
    }

    @Override
    public VxUserApprovalEntity editApproval(final VxUserApprovalEntity approval) {
        // Loading through getApproval gives the type hook an existing approval with its type
        // details attached. A null result means the id matched nothing.
        final VxUserApprovalEntity exApproval = getApproval(approval.getUsrApvId());

        if (exApproval == null) {
            throw VxManagementResponseCodes.CANNOT_FOUND_APPROVAL_DATA.exception();
        }

        // The before-content-update event fires before the status check, so listeners also see
        // edits that are then rejected.
        VxEventUtils.notifyAll(listeners, VxUserApprovalServiceEventListener.UserApprovalEventArg.beforeContentUpdate(exApproval, approval));

        // Content can be edited only while the stored status is "01".
        if (!"01".equals(exApproval.getApvSttCd())) {
            throw VxManagementResponseCodes.CANNOT_EDIT_APPROVAL_DATA.exception();
        }

        final UserApprovalType userApprovalType = UserApprovalType.findByCode(exApproval.getUsrApvTyCd());
        // The type's processWhenContentUpdate hook does all the writing; this method calls no
        // mapper itself.
        userApprovalType.processWhenContentUpdate(approval, exApproval);

        VxEventUtils.notifyAll(listeners, VxUserApprovalServiceEventListener.UserApprovalEventArg.contentUpdated(exApproval, approval));

        return approval;
    }

    @Override
    public boolean hasApprovalAuthority(final String usrId, final Integer usrApvId) {
        // An unknown approval id gives false instead of an exception. Otherwise the answer comes
        // from the hasAuthority of the approval's type, which receives only the two ids.
        final VxUserApprovalEntity approval = getApproval(usrApvId);
        if (approval == null) {
            return false;
        }
        return UserApprovalType.findByCode(approval.getUsrApvTyCd()).hasAuthority(usrId, usrApvId);
    }

}
