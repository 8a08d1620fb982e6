/*
 * Builds the management user details used for authentication by loading the user record, checking
 * approval, working out privacy-info access, collecting authorities and deriving the account
 * status flags. There are two entry points: a request token, resolved by user name, and an
 * existing authentication, resolved by its name. The authentication path first returns an
 * anonymous user when the authentication is null or anonymous, or when it is a JWT without claims
 * or a subject. The three services are field-injected, so an instance created with new must be
 * autowired before either entry point is called.
 */
package me.vectorx.spring.management.bo.authentication.user;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import me.vectorx.spring.core.utils.VxNetUtils;
import me.vectorx.spring.management.authentication.VxManagementGrantedAuthority;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.user.VxAnonymousUser;
import me.vectorx.spring.security.authentication.user.VxUser;
import me.vectorx.spring.security.authentication.user.VxUserDetailProvider;
import me.vectorx.spring.security.exception.VxSecurityAuthenticationException;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 사용자 상세 제공자
 * 
 * BO 인증을 위한 사용자 상세 제공자 입니다.
 *
 * @param <T> 인증 정보 DTO
 */
public class VxManagementUserDetailProvider<T extends VxAuthentication> implements VxUserDetailProvider<VxAuthenticationRequestToken, T> {

    @Autowired
    protected VxUserService userService;

    @Autowired
    protected VxAuthorityGroupService authorityGroupService;

    @Autowired
    protected VxAuthorityService authorityService;

    @Override
    public VxUser getUserDetails(VxAuthenticationRequestToken token) {
        // The token path skips all anonymous checks and returns null when no user exists for the
        // name.
        return getUser(token.getUserName());
    }

    @Override
    public VxUser getUserDetails(T authentication) {
        if (authentication == null) {
            return new VxAnonymousUser(new ArrayList<>());
        }

        if (authentication instanceof VxJwtAuthentication jwtAuthentication) {
            // A JWT with missing claims or an empty subject counts as anonymous before isAnonymous
            // is even consulted.
            if (jwtAuthentication.getClaims() == null || StringUtils.isEmpty(jwtAuthentication.getClaims().getSubject())) {
                return new VxAnonymousUser(new ArrayList<>());
            }
        }

        if (authentication.isAnonymous()) {
            return new VxAnonymousUser(new ArrayList<>());
        }
        return getUser(authentication.getName());
    }

    protected VxUser getUser(String userName) {

        VxUserEntity user = userService.getUser(userName);
        // An unknown user yields null rather than an exception, so callers must handle a null
        // result.
        if (user == null) {
            return null;
        }

        // Approval is checked before any status flag, so an unapproved account throws even if it
        // is also disabled or locked.
        if (!"Y".equals(user.getApvCmplYn())) {
            throw VxSecurityAuthenticationException.from(VxManagementResponseCodes.BEFORE_APPROVAL_USER);
        }

        // Privacy access comes from use code "10" or, failing that, from any available group with
        // privacy flag "Y"; the group lookup only runs when the code does not already grant it.
        boolean isPrivacyInfoManager = "10".equals(user.getUseDvCd());
        if (!isPrivacyInfoManager) {
            List<VxAuthorityGroupEntity> groups = authorityGroupService.getAvailableGroupsOfUser(user.getUsrId());
            isPrivacyInfoManager = groups.stream().anyMatch(gr -> "Y".equals(gr.getPrvTrtYn()));
        }

        List<VxManagementGrantedAuthority> userAuthorites = authorityService.getAllUserAuthorites(user.getUsrId());

        final boolean isEnabled = isEnabledUser(user);
        final boolean isNonExpiredUser = isNonExpiredUser(user);
        final boolean isCredentialsNonExpiredUser = isCredentialsNonExpiredUser(user);
        final boolean isAccountNonLockedUser = isAccountNonLockedUser(user);

        // A single failing flag empties the authority list, so a locked, expired or disabled user
        // still gets a user object but with no authorities.
        if (!isEnabled || !isNonExpiredUser || !isCredentialsNonExpiredUser || !isAccountNonLockedUser) {
            userAuthorites.clear();
        }

        VxManagmentUser userDetail = new VxManagmentUser(user.getUsrId(), user.getPwd(), isEnabled, isNonExpiredUser, isCredentialsNonExpiredUser, isAccountNonLockedUser, userAuthorites);
        userDetail.setDeptNm(user.getDeptNm());
        userDetail.setDeptCd(user.getDeptCd());
        userDetail.setDisplayName(user.getUsrNm());
        userDetail.setUserId(user.getUsrId());
        userDetail.setPrivacyInfoManager(isPrivacyInfoManager);
        userDetail.setPwdLstUpdDttm(user.getPwdLstUpdDttm());
        userDetail.setLoginFailCnt(user.getLoginFailCnt());
        userDetail.setResetPassword("Y".equals(user.getPwdResetYn()));

        // The restriction applies only when the flag is "Y" and the list is non-empty, and clients
        // on a local-area address are exempt from it.
        if ("Y".equals(user.getIpLmtYn()) && StringUtils.isNotEmpty(user.getIpList())) {

            String clientIp = VxWebUtils.getClientIp();
            if (!VxNetUtils.isLocalAreaIp(clientIp)) {
                // The list is split on commas and each entry is tested against the client IP, so
                // one match is enough to allow access.
                if (!Stream.of(user.getIpList().split(",")).anyMatch(ipAddr -> VxNetUtils.checkIPMatching(ipAddr, clientIp))) {
                    // Only the region flag is turned off here; authorities and status flags are
                    // left as computed above.
                    userDetail.setConnectedRegionAllowed(false);
                }
            }

        }

        return userDetail;
    }

    /**
     * 사용자가 활성화 상태인지를 반환합니다.
     * 
     * <pre>
     * usrSttCd - 사용자 상태코드
     * de - 01        사용
     * de - 02        미사용
     * </pre>
     * 
     * @param user
     * @return 활성화 상태 값
     */
    protected boolean isEnabledUser(final VxUserEntity user) {
        // Any code other than "02", including null, counts as enabled.
        return !"02".equals(user.getUsrSttCd());
    }

    /**
     * 사용자가 만료 상태인지를 반환합니다.
     * 
     * <pre>
     * use_srt_dt - 사용시작일자
     * use_end_dt - 사용종료일자
     * usrSttCd - 사용자 상태코드
     * de - 01 사용 
     * de - 02 미사용 
     * de - 03 만료 
     * de - 04 잠금 
     * </pre>
     * 
     * 
     * @param user
     * @return 만료 상태 값
     */
    protected boolean isNonExpiredUser(final VxUserEntity user) {

        // Dates are compared as yyyyMMdd strings, where lexicographic order matches chronological
        // order for eight-digit values.
        String currentDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));

        // 미래 일자
        if (StringUtils.isNotEmpty(user.getUseSrtDt())) {
            if (user.getUseSrtDt().compareTo(currentDate) > 0) {
                return false;
            }
        }

        // 과거 일자
        if (StringUtils.isNotEmpty(user.getUseEndDt())) {
            if (user.getUseEndDt().compareTo(currentDate) < 0) {
                return false;
            }
        }

        // Once the start and end dates pass, status code "03" still marks the account as expired.
        return !"03".equals(user.getUsrSttCd());
    }

    /**
     * 자격 증명이 만료된 상태인지를 반환합니다.
     * 
     * @param user
     * @return 자격증명 만료 상태 값
     */
    protected boolean isCredentialsNonExpiredUser(final VxUserEntity user) {
        // Only an exact "N" counts as non-expired; null or any other value marks credentials
        // expired, which in turn clears the authorities.
        return "N".equals(user.getPwdResetYn());
    }

    /**
     * 사용자가 잠금 상태인지를 반환합니다.
     * 
     * <pre>
     * usrSttCd - 사용자 상태코드
     * de - 01  사용 
     * de - 02  미사용 
     * de - 03  만료 
     * de - 04  잠금 
     * </pre>
     * 
     * 
     * @param user
     * @return 계정 잠금 상태 값
     */
    protected boolean isAccountNonLockedUser(final VxUserEntity user) {
        // Only status "04" counts as locked; every other code, including null, is unlocked.
        return !"04".equals(user.getUsrSttCd());
    }
}
