package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.data.logging.interfaces.info.logging.VxInterfaceRequestLoggingInfo;
import me.vectorx.spring.data.logging.interfaces.info.logging.VxInterfaceResponseLoggingInfo;
import me.vectorx.spring.management.models.VxIfsEntity;
import me.vectorx.spring.management.models.VxIfsHistoryEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

/**
 * 관리시스템 인터페이스 서비스
 * <p>
 * <p>
 * 운영 또는 연계 인터페이스의 이력 정보를 처리하기 위한 서비스 인터페이스입니다.
 * </p>
 *
 * <br>
 * <p>
 * 다음과 같이 사용할 수 있습니다.
 *
 * <pre>
 * &#64;Autowired
 * VxManagementInterfaceService service;
 *
 * public void interfaceTest() {
 *     final List<VxIfsEntity> ifses = service.getInterfaces();
 *     ...
 *     final int result = service.addInterfaceHistory(VxIfsHistoryEntity.builder()...build());
 *     ...
 * }
 * </pre>
 * </p>
 */
public interface VxManagementInterfaceService extends VxManagementService {
    List<VxIfsEntity> getInterfaces();

    /**
     * This returns a primitive int, but the request and response methods return Integer, which may
     * be null.
     */
    int addInterfaceHistory(final VxIfsHistoryEntity interfaceHistory);

    Integer addIfsRequestHistory(final VxInterfaceRequestLoggingInfo loggingInfo);

    /**
     * The response is recorded as an update, so it pairs with a row added through
     * addIfsRequestHistory.
     */
    Integer updateIfsResponseHistory(final VxInterfaceResponseLoggingInfo loggingInfo);
}
