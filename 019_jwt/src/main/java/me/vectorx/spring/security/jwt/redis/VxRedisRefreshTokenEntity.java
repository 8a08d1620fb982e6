package me.vectorx.spring.security.jwt.redis;

import java.time.LocalDateTime;
import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.springframework.data.annotation.Id;
import org.springframework.data.redis.core.RedisHash;
import org.springframework.data.redis.core.TimeToLive;
import org.springframework.data.redis.core.index.Indexed;
import org.springframework.data.redis.repository.configuration.EnableRedisRepositories;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@RedisHash(value = "vxJwt")
@EnableRedisRepositories
public class VxRedisRefreshTokenEntity {

	@Id
	private String refreshToken;
	private String accToken;
	private LocalDateTime expDttm;
	@Indexed
	private String usrId;
	@Indexed
	private String dvcId;
	private String chnlCd;
	private Integer useCnt;
	@Indexed
	private String userIp;
	private boolean duplicated;

	/**
	 * Redis removes the entry after this many seconds. The 3000 default applies only when the
	 * builder leaves the value unset.
	 */
	@Builder.Default
	@TimeToLive(unit = TimeUnit.SECONDS)
	private Long expiration = 3000L;

	/**
	 * validSecond must not be null, since it is unboxed for plusSeconds. It sets both expDttm and
	 * the TTL: 1800 gives now plus 30 minutes and removal after 1800 s. userIp is the current
	 * request's client IP (null outside a request), and duplicated stays false.
	 */
	public static VxRedisRefreshTokenEntity create (
			String token,
			String refreshToken,
			Long validSecond,
			String usrId,
			String dvcId,
			String chnlCd
	) {
		VxRedisRefreshTokenEntity dto = new VxRedisRefreshTokenEntity();
		dto.accToken = token;
		dto.refreshToken = refreshToken;
		dto.expDttm = LocalDateTime.now().plusSeconds(validSecond);
		dto.expiration = validSecond;
		dto.usrId = usrId;
		dto.dvcId = dvcId;
		dto.useCnt = 0;
		dto.chnlCd = chnlCd;
		dto.userIp = VxWebUtils.getClientIp();
		return dto;
	}
}
