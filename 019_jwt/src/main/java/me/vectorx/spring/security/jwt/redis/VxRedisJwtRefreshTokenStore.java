/*
 * Keeps refresh tokens as Redis entries keyed by the refresh token, each holding the access token
 * it was issued with, the user, device and channel, a use count and a TTL. get looks an entry up,
 * checks that a presented access token matches it, rejects entries marked as duplicate logins and
 * counts uses against a configured maximum. createRefreshToken and refresh write new entries.
 * createRefreshToken can first mark the user's other entries with the use count -1000, which get
 * reads as the duplicate marker. Token parsing goes through the injected parser when one is set,
 * otherwise through VxJwtUtils with the passed properties.
 */
package me.vectorx.spring.security.jwt.redis;

import io.jsonwebtoken.Claims;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.properties.AuthenticationDuplicationCheckType;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.parser.VxJwtAuthenticationParser;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;
import me.vectorx.spring.security.jwt.authentication.provider.VxJwtRefreshTokenModel;
import me.vectorx.spring.security.jwt.authentication.store.VxJwtRefreshTokenStore;
import me.vectorx.spring.security.jwt.utils.VxClaimUtils;
import me.vectorx.spring.security.jwt.utils.VxJwtUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
public class VxRedisJwtRefreshTokenStore implements VxJwtRefreshTokenStore {

	@Autowired
	private VxRedisRefreshTokenRepository redisRefreshTokenRepository;

	/**
	 * Optional; when null, every parse and authentication check falls back to the static
	 * VxJwtUtils helpers driven by the properties argument.
	 */
	private VxJwtAuthenticationParser jwtAuthenticationParser;

	/**
	 * Leaves the parser null, so parsing uses VxJwtUtils.
	 */
	public VxRedisJwtRefreshTokenStore() {

	}

	public VxRedisJwtRefreshTokenStore(VxJwtAuthenticationParser jwtAuthenticationParser) {
		this.jwtAuthenticationParser = jwtAuthenticationParser;
	}

	/**
	 * Returns null when no entry exists even after the retries in findById. The returned model
	 * carries the stored access token, key and expiry, never the presented access token.
	 */
	@Override
	public VxJwtRefreshTokenModel get(String accessToken, String refreshToken, VxJwtAuthenticationProperties properties, boolean checkDuplication) {

		log.debug("VxJwtRefreshTokenStore: get: {}", refreshToken);

		VxRedisRefreshTokenEntity refreshTokenInfo = findById(refreshToken);

		if(refreshTokenInfo == null) {
			log.warn("cannot found refresh token : {}", refreshToken);
			return null;
		}

		// user_key 검증
		if(StringUtils.isNotEmpty(accessToken)) {

			VxJwtUtils.HeaderClaims claims;
			VxJwtUtils.HeaderClaims refreshClaims;
			// The presented access token and the one stored with the entry are parsed the same
			// way, so their headers and subjects can be compared.
			if(jwtAuthenticationParser != null) {
				claims = jwtAuthenticationParser.parse(accessToken, true);
				refreshClaims = jwtAuthenticationParser.parse(refreshTokenInfo.getAccToken(), true);
			} else {
				claims = VxJwtUtils.parseHeaderClaim(properties, accessToken, true);
				refreshClaims = VxJwtUtils.parseHeaderClaim(properties, refreshTokenInfo.getAccToken(), true);
			}

			// defaultIfEmpty in the checks below makes null and empty equal, so a token without a
			// device id matches an entry stored with none.
			String accessUserKey = claims.getClaims().getSubject();
			String deviceId = VxClaimUtils.getDvcId(claims.getClaims());
			String chnlCd = VxClaimUtils.getChnlCd(claims.getClaims());

			// 인증 System Code 확인
			String reqSysCd = (String) claims.getHeader().get("authSysCd");
			String refreshSysCd = (String) refreshClaims.getHeader().get("authSysCd");
			// StringUtils.equals treats two nulls as equal, so two tokens that both lack authSysCd
			// pass.
			if(!StringUtils.equals(reqSysCd, refreshSysCd)) {
				throw VxSecurityResponseCodes.NOT_PERMITTED_REQUEST.exception();
			}

			// 부여된 Refresh Token == 요청한 Refresh Token 정보 확인
			if(!StringUtils.equals(StringUtils.defaultIfEmpty(claims.getClaims().getSubject(), ""), StringUtils.defaultIfEmpty(refreshClaims.getClaims().getSubject(), ""))) {
				throw VxSecurityResponseCodes.NOT_PERMITTED_REQUEST.exception();
			}

			// Refresh Token의 Claim정보([사용자키] == [요청 Access Token정보 사용자키])
			if(!StringUtils.equals(StringUtils.defaultIfEmpty(accessUserKey, ""), StringUtils.defaultIfEmpty(refreshTokenInfo.getUsrId(), ""))) {
				throw VxSecurityResponseCodes.NOT_PERMITTED_REQUEST.exception();
			}

			// Refresh Token의 Claim정보([단말번호] == [요청 Access Token정보 단말번호])
			if(!StringUtils.equals(StringUtils.defaultIfEmpty(deviceId, ""), StringUtils.defaultIfEmpty(refreshTokenInfo.getDvcId(), ""))) {
				throw VxSecurityResponseCodes.NOT_PERMITTED_REQUEST.exception();
			}

			// Refresh Token의 Claim정보([채널코드] == [요청 Access Token정보 채널코드])
			if(!StringUtils.equals(StringUtils.defaultIfEmpty(chnlCd, ""), StringUtils.defaultIfEmpty(refreshTokenInfo.getChnlCd(), ""))) {
				throw VxSecurityResponseCodes.NOT_PERMITTED_REQUEST.exception();
			}
		}

		// A null count is read as 0 for the increment below.
		Integer useCnt = refreshTokenInfo.getUseCnt() == null ? 0 : refreshTokenInfo.getUseCnt();

		// The duplicate check only runs while the entry still holds an access token.
		if(StringUtils.isNotEmpty(refreshTokenInfo.getAccToken())) {

			boolean isAuthenticated;

			if(jwtAuthenticationParser != null) {
				isAuthenticated = jwtAuthenticationParser.isAuthenticatedToken(refreshTokenInfo.getAccToken());
			} else {
				isAuthenticated = VxJwtUtils.isAuthenticatedToken(properties, refreshTokenInfo.getAccToken());
			}

			// Rejects the request only when duplicate checking is on, the stored access token
			// still authenticates and createRefreshToken has marked this entry with -1000.
			if(checkDuplication && isAuthenticated && refreshTokenInfo.getUseCnt() == -1000) {
				throw VxSecurityResponseCodes.DUPLICATED_AUTHENTICATION.exception();
			}
		}

		// 토큰 사용 건수 체크 로직
		if(properties.getMaxUseRefreshToken() > 0) {
			// Counting is off when the maximum is 0 or less, and the count then never changes.
			// With a maximum of 3, counts 0 to 3 pass and are bumped. The fifth lookup finds 4,
			// deletes the entry and throws. The duplicate marker -1000 is kept, not bumped.
			if(properties.getMaxUseRefreshToken() < refreshTokenInfo.getUseCnt()) {
				// The entry is removed before throwing, so every later get for this key returns
				// null rather than the limit error.
				redisRefreshTokenRepository.deleteById(refreshToken);
				throw VxSecurityResponseCodes.OVER_MAXIMUM_AHTNETICATION_USABLE_NUMBERS.exception();
			} else if(useCnt != -1000) {
				refreshTokenInfo.setUseCnt(useCnt + 1);
				redisRefreshTokenRepository.save(refreshTokenInfo);
			}
		}

		VxJwtRefreshTokenModel tokenModel = new VxJwtRefreshTokenModel();
		tokenModel.setAccessToken(refreshTokenInfo.getAccToken());
		tokenModel.setRefreshToken(refreshTokenInfo.getRefreshToken());
		tokenModel.setExpDttm(refreshTokenInfo.getExpDttm());
		return tokenModel;
	}

	/**
	 * Marking runs before the new entry is saved, so the query never finds the entry being issued.
	 * The new entry starts at use count 0 with a TTL of validSeconds, and its key comes from
	 * createTokenKey.
	 */
	@Override
	public String createRefreshToken(VxJwtAuthentication authentication,
																	 String accessToken,
																	 VxJwtAuthenticationProperties properties,
																	 Long validSeconds,
																	 boolean checkDuplication) {
		// 인증 완료된 경우 기존 활성화 되어져 있는 토큰은 모두 중복로그인인 것으로 처리함
		if(checkDuplication && authentication.isAuthenticationCompleted()) {
			Iterable<VxRedisRefreshTokenEntity> tokens;

			// BY_IP_ADDRESS limits the marking to entries saved from the current client IP, so
			// logins from other addresses stay valid; any other type marks all of the user's
			// entries.
			if(properties.getDuplicationCheckType() == AuthenticationDuplicationCheckType.BY_IP_ADDRESS) {
				tokens = redisRefreshTokenRepository.findAllByUsrIdAndUserIp(authentication.getName(), VxWebUtils.getClientIp());
			} else {
				tokens = redisRefreshTokenRepository.findAllByUsrId(authentication.getName());
			}

			tokens.forEach(token -> {
				if (token != null) {
					token.setDuplicated(true);
					// get() 과 중복 확인(웹소켓, 폴링)은 사용 횟수 -1000 을 중복 표시로 읽는다
					token.setUseCnt(-1000);
				}
			});
			// The marked entries are written back under their own keys, so a later get on any of
			// them meets the -1000 marker.
			redisRefreshTokenRepository.saveAll(tokens);
		}

		VxRedisRefreshTokenEntity dto = VxRedisRefreshTokenEntity.create(accessToken,
		                                                                 createTokenKey(),
		                                                                 validSeconds,
		                                                                 authentication.getName(),
		                                                                 authentication.getDeviceId(),
		                                                                 authentication.getChannelCode());

		log.debug("VxJwtRefreshTokenStore: createRefreshToken: {}", dto.getRefreshToken());
		redisRefreshTokenRepository.save(dto);
		return dto.getRefreshToken();
	}

	/**
	 * Without reUse, the old entry is deleted and a new key is issued. With reUse, the same key is
	 * saved again, which resets the use count to 0, clears the duplicated flag and restarts the TTL.
	 */
	@Override
	public VxJwtRefreshTokenModel refresh(String accessToken, String refreshToken, Claims claims, VxJwtAuthenticationProperties properties, boolean reUse) {

		// Both branches build the entry from the claims' subject, device id and channel code and
		// the configured refreshValidSeconds, so nothing from the old entry carries over,
		// including its user IP, which is retaken from the current request.
		VxRedisRefreshTokenEntity dto;

		if(!reUse) {
			// An empty key skips the delete, and a new entry is still created.
			if(StringUtils.isNotEmpty(refreshToken)) {
				log.warn("removed refresh token(case1) : {}", refreshToken);
				redisRefreshTokenRepository.deleteById(refreshToken);
			}

			dto = VxRedisRefreshTokenEntity.create(accessToken,
			                                       createTokenKey(),
			                                       properties.getRefreshValidSeconds(),
			                                       claims.getSubject(),
			                                       VxClaimUtils.getDvcId(claims),
			                                       VxClaimUtils.getChnlCd(claims));
			redisRefreshTokenRepository.save(dto);
		} else {
			dto = VxRedisRefreshTokenEntity.create(accessToken,
			                                       refreshToken,
			                                       properties.getRefreshValidSeconds(),
			                                       claims.getSubject(),
			                                       VxClaimUtils.getDvcId(claims),
			                                       VxClaimUtils.getChnlCd(claims));
			redisRefreshTokenRepository.save(dto);
		}

		log.debug("VxJwtRefreshTokenStore: refresh: {}", dto.getRefreshToken());

		VxJwtRefreshTokenModel jwtTokenModel = new VxJwtRefreshTokenModel();
		jwtTokenModel.setAccessToken(dto.getAccToken());
		jwtTokenModel.setRefreshToken(dto.getRefreshToken());
		jwtTokenModel.setExpDttm(dto.getExpDttm());

		return jwtTokenModel;
	}

	/**
	 * Does nothing when the key has no entry. The device id is retaken from the new access token's
	 * claims, while user and channel stay as stored.
	 */
	@Override
	public void updatePayload(VxJwtAuthenticationProperties properties, String refreshToken, String accessToken) {

		VxRedisRefreshTokenEntity refreshTokenInfo = findById(refreshToken);

		if(refreshTokenInfo == null) {
			return;
		}

		if(StringUtils.isNotEmpty(accessToken)) {

			VxJwtUtils.HeaderClaims claims;

			if(jwtAuthenticationParser != null) {
				claims = jwtAuthenticationParser.parse(accessToken, true);
			} else {
				claims = VxJwtUtils.parseHeaderClaim(properties, accessToken, true);
			}

			refreshTokenInfo.setDvcId(VxClaimUtils.getDvcId(claims.getClaims()));
		}

		log.debug("VxJwtRefreshTokenStore: updatePayload: {}", refreshToken);
		// Runs even when accessToken is empty, which clears the stored token; get then skips its
		// duplicate check for this entry.
		refreshTokenInfo.setAccToken(accessToken);
		redisRefreshTokenRepository.save(refreshTokenInfo);
	}

	@Override
	public void remove(String refreshToken) {
		log.warn("removed refresh token(case2) : {}", refreshToken);
		redisRefreshTokenRepository.deleteById(refreshToken);
	}

	@Override
	public List<VxJwtRefreshTokenModel> getTokenUsedList(List<String> refreshTokens) {
		List<VxJwtRefreshTokenModel> tokens = new ArrayList<>();
		redisRefreshTokenRepository.findAllById(refreshTokens).forEach(rt -> {
			VxJwtRefreshTokenModel token = new VxJwtRefreshTokenModel();
			token.setRefreshToken(rt.getRefreshToken());
			token.setUseCnt(rt.getUseCnt());
			tokens.add(token);
		});
		return tokens;
	}

	/**
	 * One lookup plus up to three retries, so a key that never appears costs about 150 ms of
	 * sleeping before null is returned.
	 */
	private VxRedisRefreshTokenEntity findById(String refreshToken) {
		VxRedisRefreshTokenEntity refreshTokenInfo = redisRefreshTokenRepository.findById(refreshToken).orElse(null);
		if(refreshTokenInfo != null) {
			log.debug("get refreshToken info : {}", refreshTokenInfo.getUsrId());
			return refreshTokenInfo;
		}

		// Redis DB데이터가 아직 저장되지 않으면 Refresh Token을 찾을 수 없음
		// 이에 대한 대응책
		// 50ms 간격으로 최대 3번 다시 조회한다.
		// 3번이내에 조회되면 해당 데이터를 반환한다.
		for (int i = 0; i < 3; i++) {

			// 50ms지연후 조회 로직
			try {
				Thread.sleep(50);
				log.warn("cannot found refresh token... try {} more : {}", i + 1, refreshToken);
				refreshTokenInfo = redisRefreshTokenRepository.findById(refreshToken).orElse(null);
				if(refreshTokenInfo == null) {
					continue;
				}
				return refreshTokenInfo;
			} catch (InterruptedException e) {
				log.error(e.getMessage(), e);
			}

			// Reached only when the sleep is interrupted, since a miss continues and a hit
			// returns; retrying then stops at once.
			return null;
		}
		// Reached after all three retries miss.
		return null;
	}
}
