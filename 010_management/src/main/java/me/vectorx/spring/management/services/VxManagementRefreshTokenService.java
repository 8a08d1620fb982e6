package me.vectorx.spring.management.services;

import me.vectorx.spring.management.services.base.VxManagementService;
import me.vectorx.spring.security.jwt.authentication.store.VxJwtRefreshTokenStore;

/**
 * 관리시스템 Refresh Token 서비스
 * <p>
 * <p>
 * 사용자들의 Refresh Token 정보를 처리하기 위한 서비스 인터페이스입니다.
 * </p>
 *
 * <br>
 * <p>
 * 다음과 같이 사용할 수 있습니다.
 *
 * <pre>
 * &#64;Autowired
 * VxManagementRefreshTokenService service;
 *
 * public void refreshTokenTest() {
 *     final int result = service.removeToken("usrId");
 *     ...
 * }
 * </pre>
 * </p>
 *
 * @see VxJwtRefreshTokenStore
 */
public interface VxManagementRefreshTokenService extends VxJwtRefreshTokenStore, VxManagementService {
    /**
     * Implementations must also satisfy the VxJwtRefreshTokenStore contract. Removal is keyed only
     * by usrId.
     */
    int removeToken(final String usrId);
}
