package me.vectorx.spring.management.models;

import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_BAT_INST 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxBatchInstanceEntity extends VxManagementBaseEntity {
    private String batId;
    private String batInstCd;
    private String batSttCd;
    private LocalDateTime lstSrtDttm;
    private LocalDateTime lstEndDttm;
    private String lstSuccYn;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    public static class Criteria {
    }
}
