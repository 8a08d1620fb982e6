/*
 * Models a JWT-backed authentication that carries a client data map, a server data map, a process
 * id, the parsed claims, a creation error and a recreated flag alongside the inherited
 * authentication state. parseData fills the two maps from the "clientData" claim (JSON) and the
 * "serverData" claim (AES-decrypted with a caller-supplied secret), logging failures instead of
 * throwing. getName and isAnonymous fall back to the claims' subject when the inherited name is
 * empty. from copies another instance's state into this one, sharing references rather than
 * cloning.
 */
package me.vectorx.spring.security.jwt.authentication.authentication;

import io.jsonwebtoken.Claims;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxEncAesUtils;
import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.user.VxAnonymousUser;
import me.vectorx.spring.security.exception.VxSecurityException;

import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
 * [설명]
 *  VX 표준 JWT 인증 객체
 * </pre>
*/
@Slf4j
@EqualsAndHashCode(callSuper=false)
@NoArgsConstructor
@Data
public class VxJwtAuthentication extends VxAuthentication {

    /**
     * The claims field is transient, so after Java deserialization it is null and getName loses
     * its subject fallback.
     */
    private static final long serialVersionUID = 1L;

    /** 클라이언트 데이터 */
    private Map<String, Object> clientData;

    /** 서버 데이터 */
    private Map<String, Object> serverData;

    /** 프로세스 ID */
    private String processId;

    /** 클레임 */
    private transient Claims claims;

    /** 인증 객체 생성 과정에서 발생한 예외 */
    private VxSecurityException authenticationException;

    /** 재생성 여부 */
    private boolean recreated = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void addAdditionalPeroperties(String key, Object value) {
        // The inherited isModifiedData flag is set before delegating, so every add marks the
        // object modified, even one that rewrites an identical value.
        this.isModifiedData = true;
        super.addAdditionalPeroperties(key, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeAdditionalPeroperties(String key) {
        this.isModifiedData = true;
        super.removeAdditionalPeroperties(key);
    }

    /**
     * @return 추가/변경된 데이터
     */
    public Map<String, Object> getAdditionalProperties() {
        // Returns the inherited map itself, so edits made through it skip the modified flag that
        // the add and remove overrides set.
        return this.addtionalProperties;
    }

    /**
     * @param additionalProperties 추가/변경된 데이터
     */
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.addtionalProperties = additionalProperties;
    }

    /**
     * 클레임으로부터 데이터 파싱
     * @param claims 클레임
     * @param clientCryptoSecret 클라이언트 암호화 비밀키
     * @return 클레임 정보가 설정된 JWT 인증 객체
     */
    @SuppressWarnings("unchecked")
    public VxJwtAuthentication parseData(Claims claims, String clientCryptoSecret) {
        // Claims are stored before the null check, so passing null clears previously held claims
        // while leaving both data maps untouched.
        this.claims = claims;

        if (claims == null) return this;

        //클라이언트/서버 데이터 추출
        String clientData = (String) claims.get("clientData");
        // Both casts sit outside the try blocks, so a non-string claim value throws
        // ClassCastException to the caller.
        String serverData = (String) claims.get("serverData");

        if (clientData != null) {
            try {
                setClientData((Map<String, Object>) VxJsonUtils.deserialize(clientData));
            } catch (Exception e) {
                // On a JSON failure the error is only logged and clientData keeps its previous
                // value.
                log.error(e.getMessage(), e);
            }
        }

        //서버 데이터 복호화
        if (serverData != null) {
            try {
                // The secret must equal the key used to encrypt "serverData" when the token was
                // built, or decryption fails and serverData stays unchanged.
                setServerData(VxEncAesUtils.decryptClientData(serverData, clientCryptoSecret));
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        String userName = super.getName();
        // A non-empty inherited name wins; an empty string falls through to the claims subject.
        if (StringUtils.isNotEmpty(userName)) return userName;

        if (claims != null)
            return claims.getSubject();
        return null;
    }

    /**
     * @return 익명 사용자 여부
     */
    public boolean isAnonymous() {
        // A VxAnonymousUser principal counts as anonymous even if a name is available.
        if (getUser() != null && (Object) getUser() instanceof VxAnonymousUser) return true;

        // Otherwise anonymity means no name from either source, for example null claims and an
        // empty inherited name.
        return StringUtils.isEmpty(getName());
    }

    /**
     * JWT 인증 객체로 부터 상태 복사
     * @param authentication JWT 인증 객체
     */
    public void from(VxJwtAuthentication authentication) {
        // Map references are shared with the source, not copied; authenticationException,
        // recreated and the user keep this object's current values.
        this.setClientData(authentication.getClientData());
        this.setServerData(authentication.getServerData());
        this.setAuthenticationRequestNumbers(authentication.getAuthenticationRequestNumbers());
        this.setAuthenticationKeyExpireDateTime(authentication.getAuthenticationKeyExpireDateTime());
        this.setAuthenticationKey(authentication.getAuthenticationKey());
        this.setAuthSystemCode(authentication.getAuthSystemCode());
        this.setChannelCode(authentication.getChannelCode());
        this.setProcessId(authentication.getProcessId());
        this.setClaims(authentication.getClaims());
        // Uses the plain setter, so copying additional properties does not set the modified flag.
        this.setAdditionalProperties(authentication.getAdditionalProperties());
    }

}
