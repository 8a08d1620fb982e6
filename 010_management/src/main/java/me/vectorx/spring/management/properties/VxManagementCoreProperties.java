package me.vectorx.spring.management.properties;

import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 관리 기능 공통 설정 (vx.management.core). 기본값은 vx-management-core.yml 에 있다.
 */
@ConfigurationProperties(
        value = "vx.management.core",
        ignoreUnknownFields = true,
        ignoreInvalidFields = true
)
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class VxManagementCoreProperties {

    /**
     * 관리 시스템 API URL prefix
     */
    private String systemApiUrlPrefix;

    /**
     * 인증 정보가 없을 때 등록/수정자 id 로 사용할 사용자 명
     */
    private String defaultUserName;

    /**
     * 코드 용도(WORK_DV_CD, SYS_CD ...)별 실제 공통 코드 그룹 매핑
     */
    private Map<String, String> codeMappingRules = new HashMap<>();

    /**
     * 인터페이스 로깅 API 사용 여부
     */
    private Boolean enableInterface;

    private Api api = new Api();

    private Samples samples = new Samples();

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    public static class Api {
        /**
         * 파일 API(/api/file/**) 사용 여부
         */
        private Boolean enableFile;
    }

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    public static class Samples {
        /**
         * 샘플 기능 사용 여부
         */
        private Boolean enabled;

        /**
         * 샘플 파일 업로드 루트 경로
         */
        private String uploadRootPath;
    }
}
