/*
 * Fills JWT claims from the current HTTP request and the authentication. Builds an access-info map
 * of time, user, IP, device and channel. For a VxJwtAuthentication it also writes client data as
 * JSON, server data AES-encrypted with the configured client crypto key, additional properties,
 * authentication key fields and the completion flag. Claim names "clientData" and "serverData" are
 * the ones VxJwtAuthentication.parseData reads back. Session and request process ids are added
 * when process info exists.
 */
package me.vectorx.spring.security.jwt.authentication.claims;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxDateUtils;
import me.vectorx.spring.core.utils.VxEncAesUtils;
import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.mvc.process.VxProcessInfoWebUtils;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.mvc.view.properties.VxMvcViewProperties;
import me.vectorx.spring.security.authentication.user.VxAnonymousUser;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;

import org.springframework.security.core.Authentication;

/**
 * <pre>
 * [설명]
 *  VX 표준 JWT 클레임 추가기
 * </pre>
*/
@Slf4j
public class VxDefaultJwtClaimAppender implements VxJwtClaimAppender {

    /**
     * {@inheritDoc}
     */
    @Override
    public void append(VxJwtClaims claims, Authentication authentication) {
        //기본 정보 추가
        HttpServletRequest request = VxWebUtils.getCurrentRequest();
        // Without a current request nothing is added, not even accessInfo.
        if (request == null) return;

        AccessInfo info = new AccessInfo();
        // Epoch milliseconds; it goes out under the "acc" key.
        info.setAccessDateTime(System.currentTimeMillis());
        info.setUserId(authentication.getName());
        info.setUserIp(VxWebUtils.getClientIp(request));

        // The bean is looked up for every call but used only as the serverData encryption key.
        VxMvcViewProperties mvcViewProperties = VxApplicationContextProvider.getBean(VxMvcViewProperties.class);
        if (authentication instanceof VxJwtAuthentication) {
            VxJwtAuthentication token = (VxJwtAuthentication)authentication;
            // Null device or channel values are dropped by AccessInfo.toMap rather than written as
            // null.
            info.setDvcId(token.getDeviceId());
            info.setChnlCd(token.getChannelCode());

            //JSON 데이터 추가
            if (token.getClientData() != null) {
                try {
                    claims.put("clientData", VxJsonUtils.serialize(token.getClientData()));
                } catch (Exception e) {
                    // A serialization failure is logged and the "clientData" claim is simply
                    // omitted.
                    log.error(e.getMessage(), e);
                }
            }

            //AES 암호화
            if (token.getServerData() != null) {
                try {
                    claims.put("serverData", VxEncAesUtils.encryptClientData(token.getServerData(), mvcViewProperties.getClientCryptoKey()));
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }

            if (token.getAdditionalProperties() != null)
                claims.put("ap", token.getAdditionalProperties());


            // These three claims are written even when their values are null.
            claims.put("ak", token.getAuthenticationKey());
            claims.put("an", token.getAuthenticationRequestNumbers());
            claims.put("cp", token.isAuthenticationCompleted());

            if (token.getAuthenticationKeyExpireDateTime() != null) {
                // The expiry is stored as epoch milliseconds under "at".
                claims.put("at", VxDateUtils.toDate(token.getAuthenticationKeyExpireDateTime()).getTime());
            }
        }

        if (authentication instanceof VxAnonymousUser) {
            // Forces "cp" to false, replacing any value written above.
            claims.put("cp", false);
        }

        // userAgent and referer are never set here, so "uag" and "ref" never appear in this map.
        claims.put("accessInfo", info.toMap());

        //프로세스 정보 추가
        if (VxProcessInfoWebUtils.getCurrentProcessInfo() != null) {
            claims.put("procId", VxProcessInfoWebUtils.getCurrentProcessInfo().getSessionProcessId());
            claims.put("reqId", VxProcessInfoWebUtils.getCurrentProcessInfo().getRequestProcessId());
        }
    }

}
