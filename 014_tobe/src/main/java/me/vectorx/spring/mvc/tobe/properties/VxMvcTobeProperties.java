package me.vectorx.spring.mvc.tobe.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound under the vx.mvc.tobe prefix. Unknown keys and values that fail to convert are ignored
 * instead of failing startup.
 */
@Data
@ConfigurationProperties(value = "vx.mvc.tobe", ignoreUnknownFields = true, ignoreInvalidFields = true)
public class VxMvcTobeProperties {

    private boolean enabled;

    private View view;

    private Error error;

    private Excel excel;

    @Data
    public static class View {
        private String defaultContentType;
        private String defaultCharset;
    }

    @Data
    public static class Error {
        /**
         * These boxed flags stay null when unset, unlike enabled, which defaults to false.
         */
        private Boolean shouldLogStackTrace;
        private Boolean shouldSendStackTrace;
    }

    @Data
    public static class Excel {
        /**
         * NexaExport 시 요청자에게 주는 URL 엔드포인트
         */
        private String exportImportUrl;
        /**
         * 엑셀 파일을 실제로 다운로드 하는 URL
         */
        private String exportPath;
        /**
         * 엑셀 파일 업로드를 실제로 처리해주는 URL
         */
        private String importPath;
        /**
         * 엑셀 다운로드 시 origin 헤더 사용 여부
         */
        private boolean useDownloadOriginHeader;
        /**
         * 엑셀 파일이 저장될 website 기준의 폴더 경로
         */
        private String storePath;
    }




}
