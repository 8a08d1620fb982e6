package me.vectorx.spring.security.jwt.authentication.parser;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwsHeader;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.impl.DefaultJwsHeader;
import io.jsonwebtoken.impl.TextCodec;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxDateUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessorContextHolder;
import me.vectorx.spring.security.jwt.authentication.VxJwtAuthenticationManager;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;
import me.vectorx.spring.security.jwt.utils.VxClaimUtils;
import me.vectorx.spring.security.jwt.utils.VxJwtUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
 * VxJwtAuthentication 정보로 토큰을 만들 때 {@link Claims} 정보를
 * JWT 토큰으로 변환하거나 JWT 토큰을 JWT Authentication (인증 토큰 정보) 변환하는 Parser
 * </pre>
 */
@Slf4j
public class VxDefaultJwtAuthenticationParser implements VxJwtAuthenticationParser {
    /**
     * One mapper is shared by all instances. It is used only to read the decoded header JSON into
     * a Map in parseHeader.
     */
    protected static final ObjectMapper MAPPER = new ObjectMapper();
    //========================================================================
    // Inner Fields
    //========================================================================
    /**
     * Mandatory JWT Authentication Properties
     */
    private VxJwtAuthenticationProperties jwtAuthenticationProperties;

    //========================================================================
    // Constructor
    //========================================================================
    /**
     * Default Constructor
     *
     * @param jwtAuthenticationProperties {@link VxJwtAuthenticationProperties}
     */
    public VxDefaultJwtAuthenticationParser(VxJwtAuthenticationProperties jwtAuthenticationProperties){
        this.jwtAuthenticationProperties = jwtAuthenticationProperties;
    }

    //========================================================================
    // Getters
    //========================================================================
    /**
     * <pre>
     * {@link VxJwtAuthenticationProperties}
     * </pre>
     *
     * @return {@link VxJwtAuthenticationProperties}
     */
    protected VxJwtAuthenticationProperties getJwtAuthenticationProperties() {
        // Reads the properties held by VxAuthenticationProcessorContextHolder at call time, not a
        // value stored in this object. A holder with another properties type fails the cast with
        // ClassCastException.
        return (VxJwtAuthenticationProperties) VxAuthenticationProcessorContextHolder.getProperties();
    }

    //==========================================================================
    // Methods
    //==========================================================================
    /**
     * <pre>
     * JWT 토큰 생성 헤더 정보 생성
     * </pre>
     * @param authSysCd 사용자 인증 처리를 호출하는 클라이언트 시스템 코드로 Multi 시스템 연동시 시스템 별 키 코드를 의미함.
     *
     * @return 헤더 데이터 (Map 객체로 전달)
     */
    @SuppressWarnings("unchecked")
	public Object createHeader(String authSysCd) {
        // refresh() reads authSysCd back from this header, so the key name must match the one read
        // there and in parse(HeaderClaims).
        Map<String, Object> headers = new HashMap<String, Object>();
        headers.put("authSysCd",authSysCd);
        headers.put("iat", VxJwtUtils.dateToTokenString(LocalDateTime.now()));
        headers.put("typ", "JWT");
        return headers;
    }

    /**
     * <pre>
     * JWT Authentication (Manage Class) 객체로 사용자 인증 토큰 생성 수행
     * </pre>
     */
    @Override
    public String create(VxJwtAuthentication authentication) {
        // jjwt's setClaims replaces the whole claims set, so createJwtToken sets the subject again
        // after the claims. Both places carry authentication.getName().
        authentication.getClaims().setSubject(authentication.getName());
        return createJwtToken(TokenCreationCondition.builder()
                .systemCode(authentication.getAuthSystemCode())
                .claims(authentication.getClaims())
                .subject(authentication.getName())
                .tokenValidDuration(getJwtAuthenticationProperties().getAccessValidSecond()*1000L)
                .secret(getJwtAuthenticationProperties().getSecretKey())
                .build());
    }

    /**
     * <pre>
     * (non-Javadoc)
     * @see me.vectorx.spring.security.jwt.authentication.parser.VxJwtAuthenticationParser#refresh(io.jsonwebtoken.JwsHeader, io.jsonwebtoken.Claims)
     *
     * 기존 JWT 토큰 정보로 새로운 JWT 토큰을 생성함.
     * 기존 Claim 정보는 유지함.
     * </pre>
     */
    @SuppressWarnings("unchecked")
	@Override
    public String refresh(JwsHeader<?> headers, Claims claims) {
        // A missing or blank authSysCd header falls back to the configured system key, so tokens
        // without that header can still be refreshed.
        String systemCode = (String) StringUtils.defaultIfBlank( (String)headers.get("authSysCd"), getJwtAuthenticationProperties().getSystemKey());
        return createJwtToken(TokenCreationCondition.builder()
                .systemCode(systemCode)
                .claims(claims)
                .subject(claims.getSubject())
                .tokenValidDuration(getJwtAuthenticationProperties().getAccessValidSecond()*1000L)
                .secret(getJwtAuthenticationProperties().getSecretKey())
                .build());
    }

    /**
     * <pre>
     * JWT 토큰을 생성하는 기능
     * </pre>
     * @return JWT 토큰
     */
    @SuppressWarnings("unchecked")
	public String createJwtToken(@Nonnull TokenCreationCondition condition) {

        // This runs first so that the claims which get signed already carry the process id.
        VxClaimUtils.applyProcessId(condition.claims);

        // The expiry is issueDate plus tokenValidDuration in millis. For example,
        // accessValidSecond 1800 gives 1,800,000 ms, which is 30 minutes after issue. A null
        // tokenValidDuration throws NullPointerException when unboxed in that sum.
        if(condition.issueDate == null){
            // defaults to now
            condition.issueDate = new Date();
        }
        // Only an empty or null secret falls back to the configured key, while a blank one is
        // kept. The condition object is changed in place.
        if(StringUtils.isEmpty(condition.secret)){
            condition.secret = getJwtAuthenticationProperties().getSecretKey();
        }
        // jjwt treats a String signing key as Base64-encoded. The same key must therefore be
        // passed to setSigningKey in parse().
        return Jwts.builder().setHeader((Map) createHeader(condition.systemCode))
                .setClaims(condition.claims)
                .setSubject(condition.subject)
                .setIssuedAt(condition.issueDate)
                .setExpiration(new Date(condition.issueDate.getTime() + condition.tokenValidDuration))
                .signWith(
                        SignatureAlgorithm.HS256,
                        condition.secret
                ).compact();
    }

    /**
     * <pre>
     *  (non-Javadoc)
     * @see me.vectorx.spring.security.jwt.authentication.parser.VxJwtAuthenticationParser#parse(java.lang.String, boolean)
     *
     *  만료된 토큰인 경우 includeExpiredToken 이 true 이면 만료 예외에 담긴 Claims 정보를 사용하고,
     *  false 이면 만료 예외를 그대로 던짐.
     * </pre>
     */
    @SuppressWarnings("unchecked")
	@Override
    public VxJwtUtils.HeaderClaims parse(String token, boolean includeExpiredToken) {
        Claims claims = null;
        VxJwtUtils.HeaderClaims headerClaims = new VxJwtUtils.HeaderClaims();
        try {

            // The header is read before the signature check, so headerClaims keeps it even when an
            // ExpiredJwtException is caught below.
            JwsHeader<?> header = this.parseHeader(token);
            headerClaims.setHeader(header);

            claims = Jwts.parser()
                    .setSigningKey(getJwtAuthenticationProperties().getSecretKey())
                    .parseClaimsJws(token).getBody();
        } catch (ExpiredJwtException e) {
            // Only expiry is tolerated, and only when includeExpiredToken is true. Any other
            // parsing or signature exception propagates.
            if (!includeExpiredToken) {
                throw e;
            }
            claims = e.getClaims();
        }
        headerClaims.setClaims(claims);
        return headerClaims;
    }


    @Override
    @SuppressWarnings("unchecked")
	public JwsHeader<?> parseHeader(String token) {
        // The header is the Base64URL text before the first '.'. A token with no '.' gives indexOf
        // -1, and substring then throws StringIndexOutOfBoundsException.
        String base64UrlEncodedHeader = token.substring(0, token.indexOf('.'));
        String origValue = TextCodec.BASE64URL.decodeToString(base64UrlEncodedHeader);
        // Unreadable header JSON is only logged and yields null, so parse() stores a null header
        // without failing.
        try {
            return new DefaultJwsHeader(MAPPER.readValue(origValue, Map.class));
        } catch(Exception e){
            log.warn(e.getMessage(), e);
        }
        // Invalid json
        return null;
    }

    /**
     * <pre>
     * (non-Javadoc)
     * @see me.vectorx.spring.security.jwt.authentication.parser.VxJwtAuthenticationParser#isAuthenticatedToken(java.lang.String)
     *
     *
     * </pre>
     */
    @Override
    @SuppressWarnings("unchecked")
	public boolean isAuthenticatedToken(String token){
        // Expired tokens count here too. The result is true only when "cp" is present and reads as
        // Boolean true.
        VxJwtUtils.HeaderClaims headerClaims = parse(token, true);
        if(headerClaims.getClaims().containsKey("cp") && (boolean)headerClaims.getClaims().get("cp", Boolean.class )){
            return true;
        } else {
            return false;
        }
    }

    /**
     * <pre>
     * (non-Javadoc)
     * @see me.vectorx.spring.security.jwt.authentication.parser.VxJwtAuthenticationParser#parse(me.vectorx.spring.security.jwt.utils.VxJwtUtils.HeaderClaims)
     *
     * Parse from HeaderClaims object to {@link VxJwtAuthentication} object
     * </pre>
     */
    @SuppressWarnings("unchecked")
	@Override
    public VxJwtAuthentication parse(VxJwtUtils.HeaderClaims headerClaims) {
        // Manager 는 런타임 시 Bean 조회로 가져옴.
        VxJwtAuthenticationManager vxJwtAuthenticationManager = VxApplicationContextProvider.getBean(VxJwtAuthenticationManager.class);
        VxJwtAuthentication authentication = new VxJwtAuthentication();
        // get System Code
        String authSysCd = (String) headerClaims.getHeader().get("authSysCd");
        // applyProcessId must run before getProcessId below, so the process id read is the applied
        // one.
        Claims claims = headerClaims.getClaims();
        VxClaimUtils.applyProcessId(claims);
        authentication.setAuthSystemCode(authSysCd);
        authentication.setDeviceId(VxClaimUtils.getDvcId(claims));
        authentication.setChannelCode(VxClaimUtils.getChnlCd(claims));
        authentication.setProcessId(VxClaimUtils.getProcessId(claims));
        // Add Authentication Key
        authentication.setAuthenticationKey(claims.get("ak", String.class));
        // Add Authentication Request Numbers
        if(claims.containsKey("an")){
            // The "an" claim is read as Integer, and a value of another type makes jjwt's typed
            // get throw.
            authentication.setAuthenticationRequestNumbers(claims.get("an", Integer.class));
        }
        // "at" is read as Long and converted with VxDateUtils. A present but null value leaves the
        // expire date time unset.
        if(claims.containsKey("at") && claims.get("at")!=null){
            authentication.setAuthenticationKeyExpireDateTime(VxDateUtils.toLocalDateTime(claims.get("at", Long.class).longValue()));
        }
        // Add additional properties ...
        if(claims.containsKey("ap")){
            // "ap" is stored as an untyped Map without copying or type checks.
            authentication.setAdditionalProperties((Map) claims.get("ap"));
        }
        // 요소별 인증 키 값이 없으면 인증처리 완료 상태로 설정
        if(StringUtils.isEmpty(authentication.getAuthenticationKey())){
            // Tokens without an "ak" value skip any per-key step and are treated as fully
            // authenticated.
            authentication.setAuthenticationCompleted(true);
        }
        // Claims Parsing
        authentication.parseData(claims, vxJwtAuthenticationManager.getClientSecretKey());
        // return
        return authentication;
    }

    /**
     * Token 생성 Condition 객체
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @Builder @AllArgsConstructor
    @NoArgsConstructor
    public static class TokenCreationCondition{
        /**
         * authSysCd
         */
        private String systemCode;
        /**
         * JWT claims
         */
        private Claims claims;
        /**
         * subject
         */
        private String subject;
        /**
         * issue date
         */
        private java.util.Date issueDate;
        /**
         * token valid duration Millis(second * 1000)
         */
        private Long tokenValidDuration;
        /**
         * 서명 알고리즘 (기본 HS256)
         */
        @Builder.Default private SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.HS256;
        /**
         * HS256 (JWT Server Secret Key)
         */
        private String secret;
    }
}
