/*
 * Spring Data repository for refresh-token entities keyed by String, with derived queries that
 * filter by usrId, or by usrId and userIp together.
 */
package me.vectorx.spring.security.jwt.redis;

import org.springframework.data.repository.CrudRepository;

public interface VxRedisRefreshTokenRepository extends CrudRepository<VxRedisRefreshTokenEntity, String> {

    Iterable<VxRedisRefreshTokenEntity> findAllByUsrId(String usrId);

    Iterable<VxRedisRefreshTokenEntity> findAllByUsrIdAndUserIp(String usrId, String userIp);
}
