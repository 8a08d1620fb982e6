/*
 * Reads values out of a JWT's claims: the accessInfo map and its dvcId, chnlCd, userId and userIp
 * entries, plus the top-level procId claim. Each accessInfo getter falls back to an empty string
 * when the map is absent. applyProcessId copies a non-empty procId into the current process info
 * from VxProcessInfoContextHolder, but only when one is set.
 */
package me.vectorx.spring.security.jwt.utils;

import io.jsonwebtoken.Claims;

import java.util.Map;
import java.util.Optional;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.core.process.VxProcessInfoContextHolder;

import org.apache.commons.lang3.StringUtils;

@UtilityClass
public class VxClaimUtils {

    public static Map<String, Object> getAccessInfo(Claims claims) {
        // This is an unchecked cast, so an accessInfo claim that is not a map raises
        // ClassCastException here.
        return (Map<String, Object>) claims.get("accessInfo");
    }
    
    public static String getDvcId(Claims claims) {
        // A missing accessInfo map or a missing dvcId key both give "", because map() turns a null
        // result into an empty Optional.
        return (String)Optional.ofNullable(getAccessInfo(claims)).map(c -> c.get("dvcId")).orElse("");
    }
    
    public static String getChnlCd(Claims claims) {
        return (String)Optional.ofNullable(getAccessInfo(claims)).map(c -> c.get("chnlCd")).orElse("");
    }
    
    public static String getUserId(Claims claims) {
        return (String)Optional.ofNullable(getAccessInfo(claims)).map(c -> c.get("userId")).orElse("");
    }
    
    public static String getUserIp(Claims claims) {
        return (String)Optional.ofNullable(getAccessInfo(claims)).map(c -> c.get("userIp")).orElse("");
    }
    
    public static String getProcessId(Map<String, Object> claims) {
        return (String)claims.get("procId");
    }
    
    public static void applyProcessId(Map<String, Object> claims) {
        if(VxProcessInfoContextHolder.getCurrentProcessInfo() != null) {
            String procId = getProcessId(claims);
            if(StringUtils.isNotEmpty(procId)) {
                VxProcessInfoContextHolder.getCurrentProcessInfo().setSessionProcessId(procId);
            }
        }
    }
    
}
