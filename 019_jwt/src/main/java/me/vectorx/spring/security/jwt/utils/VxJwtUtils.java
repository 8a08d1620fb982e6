/*
 * Parses and builds JWT pieces with jjwt. parseHeaderClaim decodes the header on its own, then
 * verifies the token with the configured secret key and returns both in a HeaderClaims pair.
 * parseClaim and isAuthenticatedToken are built on top of it, and expired tokens can still yield
 * their claims when the caller asks. createHeader supplies the header fields used when a token is
 * issued, with the issue time in epoch seconds from dateToTokenString. str2dt turns date strings
 * into Date values.
 */
package me.vectorx.spring.security.jwt.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwsHeader;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.impl.DefaultJwsHeader;
import io.jsonwebtoken.impl.TextCodec;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxDateUtils;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;

@Slf4j
public class VxJwtUtils {
    
    public static final String HEADER_AUTH_SYS_CD = "authSysCd";
    public static final String HEADER_VERSION = "version";
    public static final String HEADER_ISSUE_DTTM = "iat";
    public static final String HEADER_TOKEN_TYPE = "typ";

    /** 인증 완료 여부 */
    public static final String CLAIM_COMPLETED = "cp";
    
    /**
     * A single shared Jackson mapper, used only to read the decoded header JSON into a map.
     */
    private static final ObjectMapper mapper = new ObjectMapper();
    
    /**
     * Claim 정보 조회
     * @param token
     * @return
     */
    public static Claims parseClaim(VxJwtAuthenticationProperties prop, String token, boolean includeExpiredToken) {
        // Signature and format failures always propagate, and expiry also propagates when
        // includeExpiredToken is false.
        HeaderClaims headerClaims = parseHeaderClaim(prop, token, includeExpiredToken);
        return headerClaims.getClaims();
    }

    /**
     * 정식 인증이 완료된 토큰 여부 
     * @param prop
     * @param token
     * @return
     */
    public static boolean isAuthenticatedToken(VxJwtAuthenticationProperties prop, String token) {
        
        // Expired tokens are accepted here, so an expired token with cp set to true still returns
        // true, while signature failures still throw.
        HeaderClaims headerClaims = parseHeaderClaim(prop, token, true);
        
        // containsKey guards the Boolean unboxing; a cp claim that is absent or false gives false.
        if(headerClaims.getClaims().containsKey(CLAIM_COMPLETED) &&
                headerClaims.getClaims().get(CLAIM_COMPLETED, Boolean.class)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * JWT 토큰 파싱
     * @param prop
     * @param token
     * @param includeExpiredToken
     * @return
     */
    public static HeaderClaims parseHeaderClaim(VxJwtAuthenticationProperties prop, String token, boolean includeExpiredToken) {
        
        Claims claims = null;
        HeaderClaims headerClaims = new HeaderClaims();
        
        try {
            // The header is decoded apart from the signed parse; if decoding fails the header is
            // null, but parsing continues.
            JwsHeader header = decodeHeader(token);
            headerClaims.setHeader(header);

            claims = (Claims)Jwts.parser()
                    .setSigningKey(prop.getSecretKey())
                    .parseClaimsJws(token).getBody();
        } catch(ExpiredJwtException e) {
            
            if(!includeExpiredToken) {
                throw e;
            }
            
            // Signature validation happens before the expiry check, so the claims carried by the
            // exception have already been verified.
            claims = e.getClaims();
        }
        
        headerClaims.setClaims(claims);
        return headerClaims;
    }
    
    /**
     * JWT Header 디코딩
     * @param token
     * @return
     */
    public static JwsHeader decodeHeader(String token) {
        // Takes the text before the first dot, which is the Base64URL header segment; a token with
        // no dot makes indexOf return -1 and substring throw.
        String base64UrlEncodedHeader = token.substring(0, token.indexOf('.'));
        String origValue = TextCodec.BASE64URL.decodeToString(base64UrlEncodedHeader);
        
        try {
            return new DefaultJwsHeader(mapper.readValue(origValue, Map.class));
        } catch (Exception e) {
            // Invalid header JSON is logged and returned as null rather than thrown.
            log.warn(e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * JWT token 에서 Authentication System Code 조회
     * @param token
     * @return
     */
    public static String getAuthSysCd(String token) {
        
        JwsHeader header = decodeHeader(token);
        // Returns null when the header has no authSysCd entry.
        return (String)header.get(HEADER_AUTH_SYS_CD);
    }
    
    /**
     * 헤더 생성
     * @return
     */
    public static Map<String, Object> createHeader(VxJwtAuthenticationProperties prop, String authSysCd) {
        Map<String, Object> headers = new HashMap<>();
        headers.put(HEADER_AUTH_SYS_CD, authSysCd);
        // The iat header is stored as whole epoch seconds from dateToTokenString.
        headers.put(HEADER_ISSUE_DTTM, dateToTokenString(LocalDateTime.now()));
        headers.put(HEADER_TOKEN_TYPE, "JWS");

        return headers;
    }

    /**
     * 날짜 문자열을 date 객체로 변경
     * @param date
     * @return
     */
    public static Date str2dt(String date) {
        SimpleDateFormat format = null;
        // A 19-character string is parsed with seconds; any other length uses the minute pattern.
        if(date.length() == 19) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        try {
            return format.parse(date);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // A value that cannot be parsed raises an IllegalArgumentException.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
    
    public static Long dateToTokenString(LocalDateTime dt) {
        // getTime() returns milliseconds, and the long division by 1000 already truncates before
        // floor runs, so 1999 ms gives 1.
        return (long)Math.floor(VxDateUtils.toDate(dt).getTime() / 1000);
    }
    
    /**
     * Lombok generates accessors, both constructors and a builder for this pair of parsed claims
     * and decoded header.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    public static class HeaderClaims {
        private Claims claims;
        private JwsHeader header;
    }
}
