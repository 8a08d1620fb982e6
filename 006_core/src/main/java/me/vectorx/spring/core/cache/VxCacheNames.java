package me.vectorx.spring.core.cache;

/**
 * Names of the two map caches that VxCacheManager always registers.
 */
public class VxCacheNames {
    public static final String INBOUND_INTERFACE = "VX-INBOUND-INTERFACE";

    /**
     * Business Controller에서 도출된 결과를 서비스가 공통으로 사용가능한 임시 보관용도의 캐쉬임
     * 어떤 비지니스 경우나 collection, 배치 통계 처리 등에 보관용 컨테이너가 필요한 경우에 사용 임시 사용하기 위한 용도임
     * 용도에 따라 명칭을 커스터마이징하기 위하여 CacheName 을 별도로 지정할 수 있음.
     */
    public static final String TEMP_DATA = "VX-TEMP-DATA";
}
