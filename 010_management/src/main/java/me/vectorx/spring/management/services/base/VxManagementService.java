package me.vectorx.spring.management.services.base;

import me.vectorx.spring.core.base.VxService;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;

/**
 * <h1>VxManagementService</h1>
 * <p>
 * <pre>
 *   사용자관리 도메인 서비스 부모 인터페이스
 *   사용자관리 도메인서비스에서 사용되는 매퍼를 가변매퍼 방식에 의해 발급해주는 메소드를 포함한다.
 * </pre>
 *
 */
public interface VxManagementService extends VxService {

    /**
     * <p>매퍼인스턴스 발급</p>
     * <pre>
     *     1. VxMapperManager 를 이용하여 매퍼 인스턴스를 발급해준다
     * </pre>
     * @param clazz
     * @return
     * @param <T>
     */
    public default <T> T mapper(Class<T> clazz) {
        // Mapper instances are fetched from VxMapperManager on each call, so implementing services
        // need no mapper fields.
        return VxMapperManager.get(clazz);
    }
}
