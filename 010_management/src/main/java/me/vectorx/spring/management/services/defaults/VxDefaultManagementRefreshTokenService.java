package me.vectorx.spring.management.services.defaults;

import io.jsonwebtoken.Claims;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxRefreshTokenMapper;
import me.vectorx.spring.management.models.VxRefreshTokenEntity;
import me.vectorx.spring.management.services.VxManagementRefreshTokenService;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.properties.AuthenticationDuplicationCheckType;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.parser.VxJwtAuthenticationParser;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;
import me.vectorx.spring.security.jwt.authentication.provider.VxJwtRefreshTokenModel;
import me.vectorx.spring.security.jwt.utils.VxClaimUtils;
import me.vectorx.spring.security.jwt.utils.VxJwtUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in one transaction, so the mapper calls inside a method commit or roll
 * back together.
 */
@Transactional
public class VxDefaultManagementRefreshTokenService implements VxManagementRefreshTokenService {

    private VxJwtAuthenticationParser jwtAuthenticationParser;

    public VxDefaultManagementRefreshTokenService() {
    }

    /**
     * When a parser is given, it is used instead of the properties-based VxJwtUtils parsing in get
     * and updatePayload.
     */
    public VxDefaultManagementRefreshTokenService(VxJwtAuthenticationParser jwtAuthenticationParser) {
        this.jwtAuthenticationParser = jwtAuthenticationParser;
    }

    /**
     * 리프레시 토큰 조회하기.<br>
     * 리프레시 토큰이 사용가능시 토큰정보를 리턴하고, 조회되지 않는 리프레시 토큰이면 NULL을 리턴하며, 토큰정보 불일치, 중복 인증 또는 사용회수 초과의 경우 exception이 발생한다.
     *
     * @param accessToken   접근 토큰
     * @param refreshToken  리프레시 토큰
     * @param properties    JWT 설정
     * @param checkDuplication 중복체크 여부
     * @return 리프레시 토큰 정보
     */
    @Transactional(noRollbackFor = RuntimeException.class)
    public VxJwtRefreshTokenModel get(String accessToken, String refreshToken, VxJwtAuthenticationProperties properties, boolean checkDuplication) {
        // An unknown refresh token returns null before any claim check or use-count update.
        VxRefreshTokenEntity refreshTokenInfo = VxMapperManager.get(VxRefreshTokenMapper.class).selectByRtoken(refreshToken);
        if (refreshTokenInfo == null)
            return null;

        // Claim comparisons run only when an access token is supplied. Without one, the token is
        // checked only for duplication and use count.
        if (StringUtils.isNotEmpty(accessToken)) {
            VxJwtUtils.HeaderClaims claims, refreshClaims;
            if (this.jwtAuthenticationParser != null) {
                claims = this.jwtAuthenticationParser.parse(accessToken, true);
                refreshClaims = this.jwtAuthenticationParser.parse(refreshTokenInfo.getAccToken(), true);
            } else {
                claims = VxJwtUtils.parseHeaderClaim(properties, accessToken, true);
                refreshClaims = VxJwtUtils.parseHeaderClaim(properties, refreshTokenInfo.getAccToken(), true);
            }

            String accessUserKey = claims.getClaims().getSubject();
            String deviceId = VxClaimUtils.getDvcId(claims.getClaims());
            String chnlCd = VxClaimUtils.getChnlCd(claims.getClaims());

            // 인증 시스템 코드가 다른 경우
            String reqSysCd = (String) claims.getHeader().get("authSysCd");
            String refreshSysCd = (String) refreshClaims.getHeader().get("authSysCd");
            if (!StringUtils.equals(reqSysCd, refreshSysCd)) {
                throw VxSecurityResponseCodes.NOT_PERMITTED_REQUEST.exception();
            }

            // 접근 토큰과 리프레시 토큰의 사용자 정보가 일치하지 않는 경우
            if (!StringUtils.equals(StringUtils.defaultIfEmpty(claims.getClaims().getSubject(), ""), StringUtils.defaultIfEmpty(refreshClaims.getClaims().getSubject(), "")))
                throw VxSecurityResponseCodes.NOT_PERMITTED_REQUEST.exception();

            // 접근 토큰의 사용자 정보와 리프레시 토큰의 사용자 정보가 일치하지 않는 경우
            if (!StringUtils.equals(StringUtils.defaultIfEmpty(accessUserKey, ""), StringUtils.defaultIfEmpty(refreshTokenInfo.getUsrId(), "")))
                throw VxSecurityResponseCodes.NOT_PERMITTED_REQUEST.exception();

            // 접근 토큰의 디바이스 정보와 리프레시 토큰의 디바이스 정보가 일치하지 않는 경우
            if (!StringUtils.equals(StringUtils.defaultIfEmpty(deviceId, ""), StringUtils.defaultIfEmpty(refreshTokenInfo.getDvcId(), "")))
                throw VxSecurityResponseCodes.NOT_PERMITTED_REQUEST.exception();

            // 접근 토큰의 채널 정보와 리프레시 토큰의 채널 정보가 일치하지 않는 경우
            if (!StringUtils.equals(StringUtils.defaultIfEmpty(chnlCd, ""), StringUtils.defaultIfEmpty(refreshTokenInfo.getChnlCd(), "")))
                throw VxSecurityResponseCodes.NOT_PERMITTED_REQUEST.exception();
        }

        // A null stored count is treated as 0.
        Integer useCnt = refreshTokenInfo.getUseCnt() == null ? 0 : refreshTokenInfo.getUseCnt();
        boolean isAuthenticated;
        if (StringUtils.isNotEmpty(refreshTokenInfo.getAccToken())) {
            if (this.jwtAuthenticationParser != null) {
                isAuthenticated = this.jwtAuthenticationParser.isAuthenticatedToken(refreshTokenInfo.getAccToken());
            } else {
                isAuthenticated = VxJwtUtils.isAuthenticatedToken(properties, refreshTokenInfo.getAccToken());
            }
            // Duplication is rejected only when all three conditions hold: checking is on, the
            // stored access token still authenticates, and the stored count is exactly -1000.
            if (checkDuplication && isAuthenticated && useCnt == -1000) {
                throw VxSecurityResponseCodes.DUPLICATED_AUTHENTICATION.exception();
            }
        }

        // A maximum of 0 or less disables both the limit and the count update. With a maximum of
        // 3, stored counts 0 to 3 pass and are incremented. A stored count of 4 deletes the token
        // and throws.
        if (properties.getMaxUseRefreshToken() > 0) {
            if (properties.getMaxUseRefreshToken() < useCnt) {
                removeToken(refreshToken);
                throw VxSecurityResponseCodes.OVER_MAXIMUM_AHTNETICATION_USABLE_NUMBERS.exception();
            }

            // The incremented count is written back before the model is returned, so every
            // successful lookup counts as one use. The duplicate marker -1000 is kept, not bumped.
            if (useCnt != -1000) {
                refreshTokenInfo.setUseCnt(useCnt + 1);
                VxMapperManager.get(VxRefreshTokenMapper.class).updateUseCnt(refreshTokenInfo);
            }
        }
        VxJwtRefreshTokenModel tokenModel = new VxJwtRefreshTokenModel();
        tokenModel.setAccessToken(refreshTokenInfo.getAccToken());
        tokenModel.setRefreshToken(refreshTokenInfo.getRefreshToken());
        tokenModel.setExpDttm(refreshTokenInfo.getExpDttm());

        return tokenModel;
    }

    /**
     * 인증 완료 시 리프래시 토큰 발행하기.
     *
     * @param authentication    인증정보
     * @param accessToken       접근 토큰
     * @param properties        JWT 설정
     * @param validSeconds      토큰 유효시간(초)
     * @return 리프레시 토큰
     */
    public String createRefreshToken(VxJwtAuthentication authentication, String accessToken, VxJwtAuthenticationProperties properties, Long validSeconds, boolean checkDuplication) {
        // Existing tokens for the user go through updateDuplication before the new token is
        // inserted, so the new row is not part of that update. The IP address is taken into
        // account only for the BY_IP_ADDRESS check type.
        if (checkDuplication && authentication.isAuthenticationCompleted()) {
            VxMapperManager.get(VxRefreshTokenMapper.class).updateDuplication(
                    authentication.getName(),
                    properties.getDuplicationCheckType() == AuthenticationDuplicationCheckType.BY_IP_ADDRESS,
                    VxWebUtils.getClientIp()
            );
        }

        VxRefreshTokenEntity tokenModel = VxRefreshTokenEntity.create(
                accessToken, validSeconds, authentication.getName(), authentication.getDeviceId(), authentication.getChannelCode()
        );

        VxMapperManager.get(VxRefreshTokenMapper.class).insert(tokenModel);
        return tokenModel.getRefreshToken();
    }

    /**
     * 리프레시 토큰 재발행 및 접근 토큰 정보 업데이트하기.
     *
     * @param accessToken   접근 토큰
     * @param refreshToken  리프레시 토큰
     * @param claims        접근 토큰 페이로드
     * @param properties    인증 속성정보
     * @param reUse         리프레시 토큰 재사용 여부
     * @return  리프레시 토큰 결과
     */
    public VxJwtRefreshTokenModel refresh(String accessToken, String refreshToken, Claims claims, VxJwtAuthenticationProperties properties, boolean reUse) {
        VxRefreshTokenEntity tokenModel;
        // Without reuse, the old row is deleted and a new token row is inserted.
        if (!reUse) {
            if (StringUtils.isNotEmpty(refreshToken)) {
                // 기존 토큰 REVOKE
                VxMapperManager.get(VxRefreshTokenMapper.class).delete(refreshToken);
            }

            tokenModel = VxRefreshTokenEntity.create(
                    accessToken, properties.getRefreshValidSeconds(), claims.getSubject(), VxClaimUtils.getDvcId(claims), VxClaimUtils.getChnlCd(claims)
            );
            VxMapperManager.get(VxRefreshTokenMapper.class).insert(tokenModel);
        }
        // 이전 리프레시 토큰 재발급해서 Access Token 시그니처가 변경되면 이전 Acess Token 시그니처는 DB에서 누락처리됨
        else {
            // With reuse, the existing refresh token value is kept and its row is updated with the
            // new access token and expiry.
            tokenModel = VxRefreshTokenEntity.create(
                    accessToken, refreshToken, properties.getRefreshValidSeconds(), claims.getSubject(), VxClaimUtils.getDvcId(claims), VxClaimUtils.getChnlCd(claims)
            );

            VxMapperManager.get(VxRefreshTokenMapper.class).update(tokenModel);
        }

        VxJwtRefreshTokenModel jwtTokenModel = new VxJwtRefreshTokenModel();
        jwtTokenModel.setAccessToken(tokenModel.getAccToken());
        jwtTokenModel.setRefreshToken(tokenModel.getRefreshToken());
        jwtTokenModel.setExpDttm(tokenModel.getExpDttm());

        return jwtTokenModel;
    }

    /**
     * 접근 토큰 정보 업데이트하기.
     *
     * @param properties    인증 속성정보
     * @param refreshToken  리프레시 토큰
     * @param accessToken   접근 토큰
     */
    public void updatePayload(VxJwtAuthenticationProperties properties, String refreshToken, String accessToken) {
        VxRefreshTokenEntity rToken = new VxRefreshTokenEntity();
        rToken.setRefreshToken(refreshToken);
        rToken.setAccToken(accessToken);

        // The device id is refreshed only when an access token is given. Otherwise the update
        // carries just the two token values.
        if (StringUtils.isNotEmpty(accessToken)) {
            VxJwtUtils.HeaderClaims claims;
            if (this.jwtAuthenticationParser != null) {
                claims = this.jwtAuthenticationParser.parse(accessToken, true);
            } else {
                claims = VxJwtUtils.parseHeaderClaim(properties, accessToken, true);
            }

            rToken.setDvcId(VxClaimUtils.getDvcId(claims.getClaims()));
        }

        VxMapperManager.get(VxRefreshTokenMapper.class).updatePayload(rToken);
    }

    /**
     * 리프레시 토큰 삭제하기.
     *
     * @param refreshToken  리프레시 토큰
     * @return 삭제된 리프레시 토큰 수
     */
    @Override
    public int removeToken(String refreshToken) {
        return VxMapperManager.get(VxRefreshTokenMapper.class).delete(refreshToken);
    }

    /**
     * DB상 만료된 토큰 모두 제거하기.
     */
    public void removeExpiredTokens() {
        VxMapperManager.get(VxRefreshTokenMapper.class).deleteExpired();
    }

    /**
     * 리프레시 토큰 목록에 대해 사용회수 정보 가져오기.
     *
     * @param refreshTokens 리프레시 토큰 목록
     * @return 리프레시 토큰 목록의 사용된 결과 리스트
     */
    public List<VxJwtRefreshTokenModel> getTokenUsedList(List<String> refreshTokens) {
        // A null or empty list returns a new empty list without querying.
        if (CollectionUtils.isEmpty(refreshTokens))
            return new ArrayList<>();

        Map<String, Object> param = new HashMap<>();
        param.put("tokens", refreshTokens.toArray(new String[0]));
        return VxMapperManager.get(VxRefreshTokenMapper.class)
                .selectUseCnts(refreshTokens.toArray(new String[0]))
                .stream()
                .map(
                        rt -> {
                            // Only the token value and its use count are filled in. The access
                            // token and expiry stay unset.
                            VxJwtRefreshTokenModel token = new VxJwtRefreshTokenModel();
                            token.setRefreshToken(rt.getRefreshToken());
                            token.setUseCnt(rt.getUseCnt());
                            return token;
                        }
                )
                .collect(Collectors.toList());

    }

    /**
     * 토큰 제거하기.
     *
     * @param refreshToken 리프레시 토큰
     */
    public void remove(String refreshToken) {
        VxMapperManager.get(VxRefreshTokenMapper.class).delete(refreshToken);
    }

}
