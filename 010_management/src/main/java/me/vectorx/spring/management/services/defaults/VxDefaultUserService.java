/*
 * Manages user accounts through MyBatis mappers obtained from VxMapperManager. It covers lookup,
 * creation, update, removal or secession, login success and failure counting, unlock, expiry reset
 * and status changes. Most mutating methods read the user first, write through the mapper, and
 * notify the listener lists before and after the change. A change of status code is detected by
 * comparing the before and after entities in publishUserStateChangedEvent. Password storage goes
 * through VxUserAccountPolicyService, and other services are looked up from the application
 * context at call time.
 */
package me.vectorx.spring.management.services.defaults;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.utils.VxMaskingUtils;
import me.vectorx.spring.core.utils.event.VxEventUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.mappers.VxAuthorityGroupApprovalStepMapper;
import me.vectorx.spring.management.mappers.VxAuthorityGroupUserMapper;
import me.vectorx.spring.management.mappers.VxUserMapper;
import me.vectorx.spring.management.models.VxAuthorityEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalStepEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupUserEntity;
import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.models.code.VxUserStatus;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.properties.VxManagementCoreProperties;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserAccountPolicyService;
import me.vectorx.spring.management.services.VxUserHistoryService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.management.services.listeners.VxProfileServiceEventListener;
import me.vectorx.spring.management.services.listeners.VxUserServiceEventListener;
import me.vectorx.spring.management.utils.VxManagementSupport;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each public method called through the Spring proxy runs in a transaction. Calls between methods
 * of this class, such as removeUser calling updateUsrStt, bypass the proxy and join the caller's
 * transaction.
 */
@Transactional
public class VxDefaultUserService implements VxUserService {

    @Autowired
    private PasswordEncoder passwordEncoder;
    @Autowired
    private VxUserHistoryService userHistoryService;
    /**
     * Optional bean. Only updatePrivateInfo checks it for null, and it skips its permission check
     * when the bean is absent.
     */
    @Autowired(required = false)
    private VxManagementBoProperties appBoProperties;
    @Autowired
    private VxManagementCoreProperties appProperties;

    /**
     * Optional listener list, passed as-is to VxEventUtils.notifyAll for every user create,
     * modify, remove and status event.
     */
    @Autowired(required = false)
    private List<VxUserServiceEventListener> userlisteners;

    /**
     * Profile listeners are notified only by updatePrivateInfo, before and after the private-info
     * update.
     */
    @Autowired(required = false)
    private List<VxProfileServiceEventListener> profileListeners;

    /**
     * Stores and resets passwords for addUser, updateUser, updatePassword and unlock.
     */
    @Autowired
    private VxUserAccountPolicyService userAccountPolicyService;

    /**
     * A Boolean showAuthNoneGrp of TRUE switches the query to selectAuthGrpUsers; null or FALSE
     * uses the general selects query.
     */
    @Override
    public List<VxUserEntity> getUsers(VxUserEntity.Criteria criteria) {
        // 그룹없는 유저만 조회하기 기능일때.
        List<VxUserEntity> found = criteria.getShowAuthNoneGrp() != null && criteria.getShowAuthNoneGrp()
                ? VxMapperManager.get(VxUserMapper.class).selectAuthGrpUsers(criteria)
                : VxMapperManager.get(VxUserMapper.class).selects(criteria);
        // peek mutates the mapper's own entity objects, so every listed user has a null password
        // hash before it is returned or masked.
        List<VxUserEntity> users = found.stream()
                .peek(user -> user.setPwd(null))
                .collect(Collectors.toList());

        // 개인정보 마스킹처리.
        if (criteria.isMaskPrivateInfo()) {
            // Masking runs in place on the same entities, after the password has been cleared.
            VxMaskingUtils.maskTextFields(users);
        }

        return users;
    }

    /**
     * Returns null when no row exists; otherwise the user's group ids and group names are
     * attached. Unlike getUsers, the stored password hash is kept, and checkPassword depends on
     * it.
     */
    @Override
    public VxUserEntity getUser(String usrId) {
        VxUserEntity user = VxMapperManager.get(VxUserMapper.class).select(usrId);
        if (user == null) {
            return null;
        }
        List<VxAuthorityGroupUserEntity> groupList = VxMapperManager.get(VxAuthorityGroupUserMapper.class).selectUser(usrId);
        // For example, memberships (3, "Admin") and (7, "Ops") produce authGrps [3, 7] and authGrp
        // "Admin, Ops". A user with no groups gets an empty list and an empty string.
        List<Integer> collect = groupList.stream().map(each -> each.getAuthGrpId()).collect(Collectors.toList());
        user.setAuthGrps(collect);
        String authGrpNames = groupList.stream().map(group -> group.getAuthGrpNm()).collect(Collectors.joining(", "));
        user.setAuthGrp(authGrpNames);
        return user;
    }

    @Override
    public int addUser(VxUserEntity user) {
        // A null or empty IP-limit flag becomes "N", and a null login fail count becomes 0, before
        // the entity is inserted.
        user.setIpLmtYn(StringUtils.defaultIfEmpty(user.getIpLmtYn(), "N"));
        user.setLoginFailCnt(user.getLoginFailCnt() == null ? 0 : user.getLoginFailCnt());
        // Looks up an existing row with the same id, so a duplicate id fails with
        // ALREADY_HAS_RECORD before anything is written.
        final VxUserEntity oldUser = getUser(user.getUsrId());
        if (oldUser != null) {
            throw VxManagementResponseCodes.ALREADY_HAS_RECORD.exception();
        }
        // The user's own authority row is ensured before the user row is inserted.
        addAuthority(user);
        // The mapper's insert count is what the method returns; the later group and password steps
        // do not change it.
        int newUser = VxMapperManager.get(VxUserMapper.class).insert(user);

        // The beforeCreate event is fired after the insert and before group membership and
        // password are stored.
        VxEventUtils.notifyAll(this.userlisteners, VxUserServiceEventListener.UserEventArg.beforeCreate(user));

        // Fetched from the context at call time rather than injected.
        final VxAuthorityGroupUserService authorityGroupUserService = VxApplicationContextProvider.getBean(VxAuthorityGroupUserService.class);
        // Group rows are written only when the BO setting allows editing authority with the user
        // and authGrps is non-null. Each group id is saved through its own addOnly call with a
        // one-element list.
        if (appBoProperties.getApp().getCanUpdateAuthWhenEditUser() && user.getAuthGrps() != null) {
            user.getAuthGrps().forEach(each -> {
                VxAuthorityGroupUserEntity groupUser = new VxAuthorityGroupUserEntity();
                groupUser.setAuthGrpId(each);
                groupUser.setUsrId(user.getUsrId());
                user.copySystemField(groupUser);
                authorityGroupUserService.addOnly(each, Arrays.asList(groupUser));
            });
        }

        // The password is stored after the row exists. The reset flag is true only when pwdResetYn
        // is exactly "Y", and unlike updatePassword(VxUserEntity) no old password is passed.
        userAccountPolicyService.updatePassword(user.getUsrId(), user.getPwd(), "Y".equals(user.getPwdResetYn()), false, null);

        // whenAdded fires last, after groups and password are stored.
        VxEventUtils.notifyAll(this.userlisteners, VxUserServiceEventListener.UserEventArg.whenAdded(user));

        return newUser;
    }

    @Override
    public int updateUser(VxUserEntity user) {
        // The user must already exist; oldUser also serves as the "before" value for both listener
        // events and the status-change check.
        final VxUserEntity oldUser = getUser(user.getUsrId());
        if (oldUser == null) {
            throw VxManagementResponseCodes.CANNOT_FOUND_RECORD.exception();
        }
        VxEventUtils.notifyAll(this.userlisteners, VxUserServiceEventListener.UserEventArg.beforeModify(oldUser, user));

        addAuthority(user);

        // Submitting status code "01" zeroes the login fail count in the same mapper update.
        if ("01".equals(user.getUsrSttCd())) {
            user.setLoginFailCnt(0);
        }
        int modUser = VxMapperManager.get(VxUserMapper.class).update(user);

        // A blank password with no reset flag leaves the stored password untouched; otherwise the
        // policy service stores the given value.
        if (StringUtils.isNotEmpty(user.getPwd()) || "Y".equals(user.getPwdResetYn())) {
            if ("Y".equals(user.getPwdResetYn())) {
                user.setPwd(user.getPwd());
            }
            userAccountPolicyService.updatePassword(user.getUsrId(), user.getPwd(), "Y".equals(user.getPwdResetYn()), false, null);
        }

        VxEventUtils.notifyAll(this.userlisteners, VxUserServiceEventListener.UserEventArg.whenModified(oldUser, user));
        // Compares oldUser with the submitted entity rather than a fresh read, so the submitted
        // usrSttCd alone decides whether a status event is sent.
        this.publishUserStateChangedEvent(oldUser, user);

        return modUser;
    }

    /**
     * Reads the approval steps of one group and resolves each approver group id through
     * VxAuthorityGroupService, one lookup per step. Results follow the mapper's order, and a group
     * without steps yields an empty list.
     */
    public List<VxAuthorityGroupEntity> getApprovalAuthGroupList(Integer authGrpId) {
        VxAuthorityGroupService authorityGroupService = VxApplicationContextProvider.getBean(VxAuthorityGroupService.class);
        List<VxAuthorityGroupApprovalStepEntity> authGrpApvStepList = VxMapperManager.get(VxAuthorityGroupApprovalStepMapper.class).select(VxAuthorityGroupApprovalStepEntity.Criteria.builder().authGrpId(authGrpId).build());
        List<Integer> authGrpIdList = authGrpApvStepList.stream().map(each -> each.getApvAuthGrpId()).collect(Collectors.toList());
        List<VxAuthorityGroupEntity> authGrpList = authGrpIdList.stream().map(each -> authorityGroupService.getAuthorityGroup(each)).collect(Collectors.toList());
        return authGrpList;
    }

    /**
     * Concatenates the approver groups of every group the user belongs to without removing
     * duplicates. If groups 3 and 7 both list approver group 9, group 9 appears twice.
     */
    public List<VxAuthorityGroupEntity> getApprovalAuthGroupList(String userId) {
        return getUser(userId).getAuthGrps().stream()
                .map(each -> getApprovalAuthGroupList(each)).flatMap(each -> each.stream())
                .collect(Collectors.toList());
    }

    @Override
    public int updatePrivateInfo(VxUserEntity user) {
        // With the BO properties present and private-info editing disabled, the call fails before
        // any read or write.
        if (this.appBoProperties != null) {
            if (!this.appBoProperties.getApp().getCanUpdatePrivateInfo()) {
                throw VxManagementResponseCodes.CANNOT_UPDATE_PRIVATE_INFO.exception();
            }
        }

        // Reads through the mapper directly rather than getUser, so beforeUser carries no group
        // ids or names.
        final VxUserEntity beforeUser = VxMapperManager.get(VxUserMapper.class).select(user.getUsrId());
        if (beforeUser == null) {
            throw VxManagementResponseCodes.CANNOT_FOUND_RECORD.exception();
        }
        VxEventUtils.notifyAll(this.profileListeners, VxProfileServiceEventListener.ProfileEventArg.beforeModify(beforeUser, user));
        addAuthority(user);
        // updatePrivate is a separate mapper statement from update, and only profile listeners are
        // told about this change.
        int modUser = VxMapperManager.get(VxUserMapper.class).updatePrivate(user);
        VxEventUtils.notifyAll(this.profileListeners, VxProfileServiceEventListener.ProfileEventArg.whenModified(beforeUser, user));
        return modUser;
    }

    @Override
    public int updatePassword(VxUserEntity user) {
        // An unknown user is reported as an invalid request value rather than as a missing record.
        final VxUserEntity beforeUser = getUser(user.getUsrId());
        if (beforeUser == null) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }
        VxEventUtils.notifyAll(this.userlisteners, VxUserServiceEventListener.UserEventArg.beforeModify(beforeUser, user, VxUserServiceEventListener.ModifyType.PASSWORD));
        // The old password is passed with the fourth flag true, unlike the admin paths in addUser
        // and updateUser.
        userAccountPolicyService.updatePassword(user.getUsrId(), user.getPwd(), false, true, user.getOldPwd());
        VxEventUtils.notifyAll(this.userlisteners, VxUserServiceEventListener.UserEventArg.whenModified(beforeUser, user, VxUserServiceEventListener.ModifyType.PASSWORD));
        // Returns 1 whenever the policy service completes without throwing.
        return 1;
    }

    /**
     * REQUIRES_NEW commits the login counters in their own transaction, independent of the
     * caller's transaction.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public int updateOnLogin(boolean success, String usrId, boolean addFailCnt) {
        if (success) {
            // A successful login updates the row by id only and publishes no status event.
            return VxMapperManager.get(VxUserMapper.class).updateSuccessLogin(VxUserEntity.builder().usrId(usrId).build());
        } else {
            String userStt = null;
            final VxUserEntity user = getUser(usrId);
            if (user == null) {
                // A failed login for an unknown id changes nothing and returns 0.
                return 0;
            }
            // A maximum of zero or less turns locking off.
            if (this.appBoProperties.getApp().getMaximumLoginFailNumbers() > 0) {
                // 로그인 실패횟수 확인.
                if (user.getLoginFailCnt() + 1 >= this.appBoProperties.getApp().getMaximumLoginFailNumbers() && addFailCnt) {
                    userStt = "04"; // 로그인 실패횟수가 초과되면 유저Lock.
                }
            }
            int result;
            // Without addFailCnt the count is not incremented, and because userStt stays null no
            // lock is requested.
            if (addFailCnt) {
                result = VxMapperManager.get(VxUserMapper.class).updateFailLogin(VxUserEntity.builder().usrId(usrId).usrSttCd(userStt).build());
            } else {
                result = VxMapperManager.get(VxUserMapper.class).updateFailLoginWithoutCnt(VxUserEntity.builder().usrId(usrId).usrSttCd(userStt).build());
            }
            // The user is re-read after the update so a status change made by the lock reaches the
            // status listeners.
            VxUserEntity afterUser = getUser(usrId);
            this.publishUserStateChangedEvent(user, afterUser);
            return result;
        }
    }

    @Override
    public int removeUser(String usrId) {
        final VxAuthorityGroupUserService authorityGroupUserService = VxApplicationContextProvider.getBean(VxAuthorityGroupUserService.class);
        int removeUser = 0;
        final VxUserEntity oldUser = getUser(usrId);
        if (oldUser == null) {
            throw VxManagementResponseCodes.CANNOT_FOUND_RECORD.exception();
        }
        // When removal is allowed, the row is physically deleted between the beforeRemove and
        // whenRemoved events.
        if (this.appBoProperties.getApp().getIsRemovableUser()) {
            VxEventUtils.notifyAll(this.userlisteners, VxUserServiceEventListener.UserEventArg.beforeRemove(oldUser));
            removeUser = VxMapperManager.get(VxUserMapper.class).delete(usrId);
            VxEventUtils.notifyAll(this.userlisteners, VxUserServiceEventListener.UserEventArg.whenRemoved(oldUser));
        } else { // 삭제가 불가 할경우 회원탈퇴 상태로..
            // A fresh read is changed in memory to carry status "02" and the system default
            // fields. It serves only as the "after" value of the whenModified event; the stored
            // change is made by updateUsrStt.
            final VxUserEntity currentUser = getUser(usrId);
            currentUser.applySystemDefaultFieldValue();
            currentUser.setUsrSttCd("02");
            // 업데이트 정보를 설정.
            VxEventUtils.notifyAll(this.userlisteners, VxUserServiceEventListener.UserEventArg.beforeModify(oldUser, oldUser));
            // Runs inside this transaction and publishes its own status-change event when the
            // stored status differs.
            removeUser = updateUsrStt(usrId, "02"); // 회원 탈퇴 상태 변경
            VxEventUtils.notifyAll(this.userlisteners, VxUserServiceEventListener.UserEventArg.whenModified(oldUser, currentUser));
        }

        // Direct authority and group memberships are removed in both branches, including when the
        // row itself was kept with status "02".
        final VxAuthorityService authorityService = VxApplicationContextProvider.getBean(VxAuthorityService.class);
        authorityService.removeUserAuthority(usrId);
        authorityGroupUserService.removeUser(usrId);

        return removeUser;
    }

    /**
     * Builds an authority of type "02" keyed by the user id. addIfNotExists is called on every
     * add, update and private-info update of the user.
     */
    protected void addAuthority(VxUserEntity user) {
        final var authority = VxAuthorityEntity.builder()
                .authTyCd("02") // User
                .usrId(user.getUsrId())
                .build();
        final VxAuthorityService authorityService = VxApplicationContextProvider.getBean(VxAuthorityService.class);

        authorityService.addIfNotExists(authority);
    }

    @Override
    public int unlock(String usrId, String pwd) {
        VxUserEntity user = getUser(usrId);
        if (user == null) {
            throw (VxManagementResponseCodes.CANNOT_FOUND_USER.exception());
        }
        // Seceded users cannot be unlocked; the status code is compared with VxUserStatus.SECEDED.
        if (VxUserStatus.SECEDED.getCode().equals(user.getUsrSttCd())) {
            throw (VxManagementResponseCodes.CANNOT_UPDATE_SECEDED_USER.exception());
        }

        final Map<String, Object> param = new HashMap<>();
        param.put("usrId", usrId);
        param.put("nowDt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        param.put("useEndDt", LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        param.put("updUsrId", VxManagementSupport.getCurrentUserName());
        param.put("updUsrIp", VxWebUtils.getClientIp());

        // Passes today and today plus 30 days as yyyyMMdd strings. A call on day D sends D and
        // D+30, together with the current user name and client IP.
        int result = VxMapperManager.get(VxUserMapper.class).updateUnlock(usrId, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")),
                LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyyMMdd")),
                VxManagementSupport.getCurrentUserName(),
                VxWebUtils.getClientIp()
        );

        // 패스워드를 입력받으면 패스워드 변경도 해줌.
        if (StringUtils.isNotEmpty(pwd)) {
            // A non-empty password is also reset through the policy service, with 30 passed as the
            // third argument.
            userAccountPolicyService.resetPassword(usrId, pwd, 30);
        }
        // The row is re-read so that a status change made by the unlock is published.
        VxUserEntity afterUser = getUser(usrId);
        this.publishUserStateChangedEvent(user, afterUser);

        return result;
    }

    @Override
    @Deprecated
    public int resetPassword(String usrId, String pwd) {
        // Encodes the password here and writes the hash straight through the mapper, bypassing the
        // account policy service. A history entry of type "U" is then recorded.
        int result = VxMapperManager.get(VxUserMapper.class).updateResetPassword(usrId, passwordEncoder.encode(pwd),
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")),
                LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyyMMdd")),
                VxManagementSupport.getCurrentUserName(),
                VxWebUtils.getClientIp()
                );
        userHistoryService.addUserHistory(usrId, "U"); // 비밀번호 취급이력 정보 저장..
        return result;
    }

    @Override
    public int resetExpire(String usrId) {
        // The same existence and secession checks as unlock apply before the expiry is moved.
        final VxUserEntity user = getUser(usrId);
        if (user == null) {
            throw (VxManagementResponseCodes.CANNOT_FOUND_USER.exception());
        }
        if (VxUserStatus.SECEDED.getCode().equals(user.getUsrSttCd())) {
            throw (VxManagementResponseCodes.CANNOT_UPDATE_SECEDED_USER.exception());
        }

        final Map<String, Object> param = new HashMap<>();
        param.put("usrId", usrId);
        param.put("nowDt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        param.put("useEndDt", LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        param.put("updUsrId", VxManagementSupport.getCurrentUserName());
        param.put("updUsrIp", VxWebUtils.getClientIp());

        // Writes today and today plus 30 days as yyyyMMdd strings, along with the updater's name
        // and IP.
        final int result = VxMapperManager.get(VxUserMapper.class).updateResetExpire(usrId, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")),
                LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyyMMdd")),
                VxManagementSupport.getCurrentUserName(),
                VxWebUtils.getClientIp()
        );

        // A status event fires only if the expiry reset also changed the stored status code.
        VxUserEntity afterUser = getUser(usrId);
        this.publishUserStateChangedEvent(user, afterUser);

        return result;
    }

    @Override
    @Deprecated
    public Boolean checkPassword(String usrId, String pwd) {
        // Returns false for an unknown id; otherwise the raw password is matched against the hash
        // kept by getUser.
        final VxUserEntity user = getUser(usrId);
        if (user == null) {
            return false;
        }
        return passwordEncoder.matches(pwd, user.getPwd());
    }

    @Override
    public int updateUsrApv(String usrId, int usrApvId) {
        final Map<String, Object> param = new HashMap<>();
        param.put("usrId", usrId);
        param.put("usrApvId", usrApvId);
        param.put("updUsrId", VxManagementSupport.getCurrentUserName());
        param.put("updUsrIp", VxWebUtils.getClientIp());

        // The user id is not checked first; the mapper's row count is returned as-is after a "U"
        // history entry is recorded.
        final int result = VxMapperManager.get(VxUserMapper.class).updateUsrApv(usrId, usrApvId, VxManagementSupport.getCurrentUserName(), VxWebUtils.getClientIp());

        userHistoryService.addUserHistory(usrId, "U");
        return result;
    }

    @Override
    public int updateUsrStt(String usrId, String usrSttCd) {
        // check user state changed.
        final VxUserEntity user = this.getUser(usrId);

        final VxAuthenticationManager authenticationManager = VxApplicationContextProvider.getBean(VxAuthenticationManager.class);
        final Map<String, Object> param = new HashMap<>();
        param.put("usrId", usrId);
        param.put("nowDt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        param.put("useEndDt", LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        param.put("updUsrId", Optional.ofNullable(authenticationManager.getUserKey()).orElse(this.appProperties.getDefaultUserName()));
        param.put("updUsrIp", VxWebUtils.getClientIp());

        // The status code is stored together with today and today plus 30 days as yyyyMMdd
        // strings, plus the current user name and client IP.
        final int result = VxMapperManager.get(VxUserMapper.class).updateUsrStt(
                usrId,
                usrSttCd,
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")),
                LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyyMMdd")),
                VxManagementSupport.getCurrentUserName(),
                VxWebUtils.getClientIp()
        );

        // The re-read entity is compared with the earlier read; a status event is sent only when
        // the code differs.
        VxUserEntity afterUser = this.getUser(usrId);
        this.publishUserStateChangedEvent(user, afterUser);

        return result;
    }

    @Override
    public int updateApprovalCompleteYn(String usrId, String apvCmplYn) {
        // check user state changed.
        final VxUserEntity user = this.getUser(usrId);

        final Map<String, Object> param = new HashMap<>();
        param.put("usrId", usrId);
        param.put("nowDt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        param.put("useEndDt", LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        param.put("updUsrId", VxManagementSupport.getCurrentUserName());
        param.put("updUsrIp", VxWebUtils.getClientIp());

        // Stores the approval-complete flag with the same date and updater values as the status
        // update.
        final int result = VxMapperManager.get(VxUserMapper.class)
                .updateUsrApvCmpl(usrId, apvCmplYn, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))
                        , LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyyMMdd"))
                        , VxManagementSupport.getCurrentUserName()
                        , VxWebUtils.getClientIp());

        // A status event follows only if the stored status code differs after the flag change.
        VxUserEntity afterUser = this.getUser(usrId);
        this.publishUserStateChangedEvent(user, afterUser);

        return result;
    }

    @Override
    public List<VxUserEntity> getUnLoginUsers(Integer days) {
        // The day count goes to the mapper unchanged.
        return VxMapperManager.get(VxUserMapper.class).selectUnLoginUserList(days);
    }

    /**
     * Works like updateUsrStt, except that the updater id and IP come from the caller instead of
     * the current user name and client IP.
     */
    @Override
    public int updateUsrSttBatch(String usrId, String usrSttCd, String updUsrId, String updUsrIp) {
        // check user state changed.
        final VxUserEntity user = this.getUser(usrId);

        final Map<String, Object> param = new HashMap<>();
        param.put("usrId", usrId);
        param.put("nowDt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        param.put("useEndDt", LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        param.put("updUsrId", updUsrId);
        param.put("updUsrIp", updUsrIp);

        final int result = VxMapperManager.get(VxUserMapper.class).updateUsrStt(
                usrId,
                usrSttCd,
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")),
                LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyyMMdd")),
                updUsrId,
                updUsrIp
        );

        VxUserEntity afterUser = this.getUser(usrId);
        this.publishUserStateChangedEvent(user, afterUser);

        return result;
    }

    /**
     * Publish Modified user status if is changed.
     */
    protected void publishUserStateChangedEvent(@Nonnull VxUserEntity beforeUser, @Nonnull VxUserEntity afterUser) {
        // StringUtils.equals is null-safe: two null codes count as unchanged, while null against
        // "04" counts as a change and fires whenModifiedStatus.
        if (StringUtils.equals(beforeUser.getUsrSttCd(), afterUser.getUsrSttCd())) {
            return;
        }
        VxEventUtils.notifyAll(this.userlisteners, VxUserServiceEventListener.UserEventArg.whenModifiedStatus(beforeUser, afterUser));
    }
}
