package me.vectorx.spring.management.models;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_BAT_HIST 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxBatchHistEntity extends VxManagementBaseEntity {
    private String batHistId;
    private String batId;
    private String batNm;
    private LocalDateTime srtDttm;
    private LocalDateTime endDttm;
    private String succYn;
    private String errMsg;
    private String batInstCd;
    private String logFilePath;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private SearchValue searchValue;
    }

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class SearchValue {
        private String batHistId;
        private String batId;
        private String batNm;
    }
}
