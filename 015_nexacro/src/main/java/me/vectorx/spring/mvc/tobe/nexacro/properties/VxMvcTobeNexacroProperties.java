package me.vectorx.spring.mvc.tobe.nexacro.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/*
 * VX-TOBE 이전을 지원하기 위한 이전 프레임워크 기능을 설정합니다.
 */
@Data
@ConfigurationProperties(value = "vx.mvc.tobe.nexacro", ignoreUnknownFields = true, ignoreInvalidFields = true)
public class VxMvcTobeNexacroProperties {
    /*
     * VX-TOBE 이전을 지원하기 위한 nexacro 기능을 사용 여부를 설정합니다.
     * 기본은 false입니다.
     */
    private boolean enabled;

    /*
     * NEXACRO 버전을 설정합니다.
     */
    private String version;

    /*
     * 이전용 view path의 root path를 지정합니다.
     */
    private String rootViewPath;

    /*
     * nexacro action mapping 시 prefix를 설정합니다.
     */
    private String templatePrefix;

    /*
     * nexacro template mapping 사용여부를 설정합니다. 기본값은 null입니다.
     */
    private Boolean useTemplateMapping;
}
