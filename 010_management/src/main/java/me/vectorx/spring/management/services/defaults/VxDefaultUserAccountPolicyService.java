/*
 * Changes and checks user passwords. updatePassword validates a user-chosen password against the
 * policy resolver, then stores it encoded with a reset flag. resetPassword stores an encoded
 * password with an optional validity window and then records a user history entry. checkPassword
 * compares a raw password with the stored hash. The user service is fetched from the application
 * context on each call, while the resolver, encoder and history service are injected.
 */
package me.vectorx.spring.management.services.defaults;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.mappers.VxUserMapper;
import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.models.code.VxUserStatus;
import me.vectorx.spring.management.services.VxUserAccountPolicyService;
import me.vectorx.spring.management.services.VxUserHistoryService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.management.services.policies.VxUserAccountPolicyResolver;
import me.vectorx.spring.management.utils.VxManagementSupport;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;

public class VxDefaultUserAccountPolicyService implements VxUserAccountPolicyService {

    @Autowired
    private VxUserAccountPolicyResolver userAccountPolicyResolver;
    @Autowired
    private PasswordEncoder             passwordEncoder;
    @Autowired
    private VxUserHistoryService userHistoryService;

    /**
     * Resolved from the application context at call time rather than autowired, so each call asks
     * the context for the current VxUserService bean.
     */
    private VxUserService getUserService() {
        return VxApplicationContextProvider.getBean(VxUserService.class);
    }

    @Override
    public void updatePassword(final String userId, final String newPassword, boolean initialized, boolean checkOldPassword, String oldPassword) {
        // Runs first, so a missing old password fails before any password is generated or any user
        // is looked up.
        if (checkOldPassword && StringUtils.isEmpty(oldPassword)) {
            throw VxManagementResponseCodes.NOT_ALLOWED_EMPTY_OLD_PASSWORD.exception();
        }

        String pwd = newPassword;
        // An empty new password forces initialized to true, so the generated initial password
        // skips policy validation below and is stored with reset flag "Y".
        if (StringUtils.isEmpty(pwd)) {
            initialized = true;
            pwd = userAccountPolicyResolver.generateInitialPassword(userId);
        }

        // checkPassword throws CANNOT_FOUND_USER for an unknown id, so an unknown user surfaces as
        // that error here rather than as NOT_MATCH_PASSWORD.
        if (checkOldPassword && !checkPassword(userId, oldPassword)) {
            throw VxSecurityResponseCodes.NOT_MATCH_PASSWORD.exception();
        }

        // Only non-initial passwords are validated. oldPassword is passed along as given and may
        // be null when checkOldPassword is false.
        if (!initialized) {
            final VxUserAccountPolicyResolver.ValidationResult validationResult = userAccountPolicyResolver.validatePassword(pwd, oldPassword, userId);
            if (!validationResult.isValid()) {
                throw VxSecurityResponseCodes.NOT_ALLOWD_PASSWORD.exception(validationResult.getInvalidMessage());
            }
        }

        // Only the id, the encoded password and the reset flag are set; the mapper's
        // updatePassword receives this partial entity.
        final VxUserEntity user = new VxUserEntity();
        user.setUsrId(userId);
        user.setPwd(passwordEncoder.encode(pwd));
        user.setPwdResetYn(initialized ? "Y" : "N");

        VxMapperManager.get(VxUserMapper.class).updatePassword(user);
    }

    @Override
    public void resetPassword(final String userId, final String newPassword, int usageDays) {
        final VxUserService   userService = getUserService();
        final VxUserEntity    user        = userService.getUser(userId);

        // A missing user and a user whose status code equals SECEDED's code are both rejected
        // before anything is written.
        if (user == null) {
            throw VxManagementResponseCodes.CANNOT_FOUND_USER.exception();
        } else if (VxUserStatus.SECEDED.getCode().equals(user.getUsrSttCd())) {
            throw VxManagementResponseCodes.CANNOT_UPDATE_SECEDED_USER.exception();
        }

        String pwd = newPassword;
        if (StringUtils.isEmpty(pwd)) {
            pwd = userAccountPolicyResolver.generateInitialPassword(userId);
        }

        String srtDate = null;
        String endDate = null;
        // With usageDays of zero or less, both dates stay null. With usageDays 30, the start is
        // today and the end is 30 days later, both formatted as yyyyMMdd.
        if (usageDays > 0) {
            srtDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            endDate = LocalDateTime.now().plusDays(usageDays).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        }

        VxMapperManager.get(VxUserMapper.class).updateResetPassword(userId, passwordEncoder.encode(pwd), srtDate, endDate,
                                                                    VxManagementSupport.getCurrentUserName(),
                                                                    VxWebUtils.getClientIp());
        // The history entry is added only after the password row is updated, tagged "U".
        userHistoryService.addUserHistory(userId, "U");
    }

    @Override
    public boolean checkPassword(final String userId, final String oldPassword) {
        final VxUserService userService = getUserService();

        final VxUserEntity user = userService.getUser(userId);
        if (user == null) {
            throw VxManagementResponseCodes.CANNOT_FOUND_USER.exception();
        }

        // Compares the raw password with the stored encoded value using the injected encoder.
        return passwordEncoder.matches(oldPassword, user.getPwd());
    }

}
