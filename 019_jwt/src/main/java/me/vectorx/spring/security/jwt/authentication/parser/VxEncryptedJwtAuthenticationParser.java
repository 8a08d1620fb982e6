/*
 * Builds and reads JWT access tokens as encrypted JWE tokens, extending the default parser. At
 * construction the configured RSA key pair becomes one Nimbus encrypter (public key) and one
 * decrypter (private key), and every later call reuses them. create and refresh assemble a
 * TokenCreationCondition and hand it to createJwtToken, which builds the claims set, wraps it in
 * the header from createHeader and encrypts it. parse decrypts a token back into jjwt header and
 * claims objects, and can first give signed tokens to the parent parser.
 */
package me.vectorx.spring.security.jwt.authentication.parser;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.crypto.RSADecrypter;
import com.nimbusds.jose.crypto.RSAEncrypter;
import com.nimbusds.jwt.EncryptedJWT;
import com.nimbusds.jwt.JWTClaimsSet;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwsHeader;
import io.jsonwebtoken.impl.DefaultClaims;
import io.jsonwebtoken.impl.DefaultJwsHeader;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nonnull;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxEncRsaUtils;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;
import me.vectorx.spring.security.jwt.utils.VxClaimUtils;
import me.vectorx.spring.security.jwt.utils.VxJwtUtils;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class VxEncryptedJwtAuthenticationParser extends VxDefaultJwtAuthenticationParser {

    private VxJwtAuthenticationProperties jwtAuthenticationProperties;
    /**
     * When true, parse first hands tokens with three dot-separated parts to the parent parser as
     * signed tokens.
     */
    private boolean supportJws = false;
    private RSADecrypter decrypter = null;
    private RSAEncrypter encrypter = null;

    public VxEncryptedJwtAuthenticationParser(VxJwtAuthenticationProperties jwtAuthenticationProperties, boolean supportJws) {
        super(jwtAuthenticationProperties);
        this.jwtAuthenticationProperties = jwtAuthenticationProperties;
        this.supportJws = supportJws;

        init();
    }

    /**
     * The keys from VxEncRsaUtils go through RSA key specs to get RSAPrivateKey and RSAPublicKey
     * instances, which the Nimbus RSADecrypter and RSAEncrypter take. Any failure becomes an
     * IllegalStateException, so a bad key pair stops construction instead of the first token.
     */
    private void init() {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPrivateKeySpec privateKeySpec = keyFactory.getKeySpec(VxEncRsaUtils.getPrivateKey(jwtAuthenticationProperties.getEncryption().getPrivateKey()), RSAPrivateKeySpec.class);
            RSAPrivateKey privateRsaKey = (RSAPrivateKey) keyFactory.generatePrivate(privateKeySpec);
            this.decrypter = new RSADecrypter(privateRsaKey);

            RSAPublicKeySpec publicKeySpec = keyFactory.getKeySpec(VxEncRsaUtils.getPublicKey(jwtAuthenticationProperties.getEncryption().getPublicKey()), RSAPublicKeySpec.class);
            RSAPublicKey publicRsaKey = (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
            this.encrypter = new RSAEncrypter(publicRsaKey);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new IllegalStateException("Cannot initialize RSA keys for encrypted JWT : " + e.getMessage(), e);
        }
    }

    @Override
    public Object createHeader(String authSysCd) {
        // Keys are wrapped with RSA-OAEP-256 and content is encrypted with A256CBC-HS512. refresh
        // reads the authSysCd parameter back, and iat is a formatted date string rather than a
        // number.
        return new JWEHeader.Builder(JWEAlgorithm.RSA_OAEP_256, EncryptionMethod.A256CBC_HS512)
                .contentType("text/plain")
                .customParam("authSysCd", authSysCd)
                .customParam("iat", VxJwtUtils.dateToTokenString(LocalDateTime.now()))
                .build();
    }

    @Override
    public String create(VxJwtAuthentication authentication) {
        authentication.getClaims().setSubject(authentication.getName());

        // Validity is configured in seconds and multiplied as a long: 1800 seconds gives 1,800,000
        // ms, so the token expires 30 minutes after issue.
        return createJwtToken(TokenCreationCondition.builder()
                .systemCode(authentication.getAuthSystemCode())
                .claims(authentication.getClaims())
                .subject(authentication.getName())
                .tokenValidDuration(jwtAuthenticationProperties.getAccessValidSecond() * 1000L)
                .secret(jwtAuthenticationProperties.getEncryption().getPublicKey())
                .build()
        );
    }

    @Override
    public String refresh(JwsHeader<?> headers, Claims claims) {
        // Falls back to the configured system key when the authSysCd header is missing or blank,
        // so a refreshed token still gets a system code.
        String systemCode = StringUtils.defaultIfBlank((String) headers.get("authSysCd"), jwtAuthenticationProperties.getSystemKey());

        return createJwtToken(TokenCreationCondition.builder()
                .systemCode(systemCode)
                .claims(claims)
                .subject(claims.getSubject())
                .tokenValidDuration(jwtAuthenticationProperties.getAccessValidSecond() * 1000L)
                .secret(jwtAuthenticationProperties.getEncryption().getPublicKey())
                .build()
        );
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public VxJwtUtils.HeaderClaims parse(String token, boolean includeExpiredToken) {
        try {
            if (StringUtils.isEmpty(token)) {
                return null;
            }

            // A compact JWS has three segments and a JWE has five, so "a.b.c" goes to the parent
            // parser first.
            if (supportJws && token.split("\\.").length == 3) {
                try {
                    return super.parse(token, includeExpiredToken);
                } catch (io.jsonwebtoken.ExpiredJwtException e) {
                    // Expiry is rethrown so it reaches the caller unchanged. Any other
                    // signed-token failure is only logged and falls through to JWE parsing, where
                    // a three-part token fails and ends as INVALID_AUTHENTICATION_REQUEST.
                    throw e;
                } catch (Exception e) {
                    log.warn("Jws token parsing error : " + e.getMessage());
                }
            }

            VxJwtUtils.HeaderClaims headerClaims = new VxJwtUtils.HeaderClaims();
            EncryptedJWT jwt = EncryptedJWT.parse(token);
            jwt.decrypt(this.decrypter);

            Map<String, Object> claimsMap = new LinkedHashMap<>(jwt.getJWTClaimsSet().getClaims());
            for (Map.Entry<String, Object> e : claimsMap.entrySet()) {
                // Long values that fit in an int are narrowed to Integer: 1700000000 becomes an
                // Integer, but 3000000000 stays a Long because intValue() changes it. Replacing
                // values of existing keys is not a structural change, so it is allowed during
                // iteration.
                if (e.getValue() instanceof Long && (Long) e.getValue() == ((Long) e.getValue()).intValue()) {
                    claimsMap.put(e.getKey(), ((Long) e.getValue()).intValue());
                }
            }

            Claims claims = new DefaultClaims(claimsMap);
            // The JWE header's JSON is wrapped as a jjwt JwsHeader, so callers read parameters
            // such as authSysCd the same way for both token kinds.
            JwsHeader<?> header = new DefaultJwsHeader(jwt.getHeader().toJSONObject());

            headerClaims.setHeader(header);
            headerClaims.setClaims(claims);

            // Expiry is checked only after decryption, and with includeExpiredToken set an expired
            // token's header and claims are still returned.
            if (claims.getExpiration().before(new Date()) && !includeExpiredToken) {
                throw new io.jsonwebtoken.ExpiredJwtException(header, claims, "Expired JWE Token.");
            }

            return headerClaims;
        } catch (Exception e) {
            // ExpiredJwtException passes through unchanged from both paths. Every other failure,
            // such as a malformed or undecryptable token, is wrapped as
            // INVALID_AUTHENTICATION_REQUEST.
            if (e instanceof io.jsonwebtoken.ExpiredJwtException) {
                throw (io.jsonwebtoken.ExpiredJwtException) e;
            }

            throw VxSecurityResponseCodes.INVALID_AUTHENTICATION_REQUEST.exception(e);
        }
    }

    @Override
    public String createJwtToken(@Nonnull TokenCreationCondition condition) {
        try {
            // Runs before the claims are copied, so whatever applyProcessId puts into the map ends
            // up in the token.
            VxClaimUtils.applyProcessId(condition.getClaims());

            if (condition.getIssueDate() == null) {
                condition.setIssueDate(new Date());
            }

            if (StringUtils.isEmpty(condition.getSecret())) {
                condition.setSecret(jwtAuthenticationProperties.getEncryption().getPublicKey());
            }

            JWTClaimsSet.Builder claimsSet = new JWTClaimsSet.Builder();
            // Custom claims go in first, so the standard sub, exp, nbf, iat and jti set after them
            // replace any same-named entries.
            for (Map.Entry<String, Object> e : condition.getClaims().entrySet()) {
                claimsSet.claim(e.getKey(), e.getValue());
            }
            claimsSet.subject(condition.getSubject());
            claimsSet.expirationTime(new Date(condition.getIssueDate().getTime() + condition.getTokenValidDuration()));
            claimsSet.notBeforeTime(condition.getIssueDate());
            claimsSet.issueTime(condition.getIssueDate());
            // A random UUID gives each token its own ID, even for the same claims in the same
            // millisecond.
            claimsSet.jwtID(UUID.randomUUID().toString());

            // The cast holds because this class's createHeader returns a JWEHeader.
            EncryptedJWT jwt = new EncryptedJWT((JWEHeader) createHeader(condition.getSystemCode()), claimsSet.build());
            jwt.encrypt(this.encrypter);

            return jwt.serialize();
        } catch (Exception e) {
            throw VxSecurityResponseCodes.CANNOT_CREATE_AUTHENTICATION_TOKEN.exception(e);
        }
    }

}
