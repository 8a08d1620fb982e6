package me.vectorx.spring.security.jwt.authentication.claims;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;

/**
 * <pre>
 * [설명]
 *  접근 정보
 * </pre>
*/
@Data
public class AccessInfo {

    /** 유저 에이전트 */
    private String userAgent;

    /** 접속 일시 */
    private Long accessDateTime;

    /** 유저 ID */
    private String userId;

    /** 유저 IP */
    private String userIp;

    /** 참조 도메인 */
    private String referer;

    /** 장치 ID */
    private String dvcId;

    /** 채널 코드 */
    private String chnlCd;

    /**
     * @return Map 데이터
     */
    public Map<String, Object> toMap() {
        // LinkedHashMap keeps insertion order, so the keys always come out in the order listed
        // below.
        Map<String, Object> map = new LinkedHashMap<>();

        // Null fields are left out entirely. With only userId "u1" set, the result is
        // {"userId":"u1"}.
        if (userAgent != null) map.put("uag", userAgent);
        if (accessDateTime != null) map.put("acc", accessDateTime);
        if (userId != null) map.put("userId", userId);
        if (userIp != null) map.put("userIp", userIp);
        if (referer != null) map.put("ref", referer);
        if (dvcId != null) map.put("dvcId", dvcId);
        if (chnlCd != null) map.put("chnlCd", chnlCd);

        return map;
    }

}
