package me.vectorx.spring.management.models;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_BAT 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxBatchEntity extends VxManagementBaseEntity {
    private String batId;
    private String batNm;
    private String batDesc;
    private String useYn;
    private String schdlDvCd;
    private String schdlVal;
    private String dupExecAvlYn;
    private Integer dlyS;

    // 조회/처리용 추가 필드
    private List<String> batInstCd;
    private List<VxBatchInstanceEntity> insts;
    private List<VxBatchParamEntity> parameterList;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private String batId;
        private String batNm;
        private String pageNo;
        private String pageSize;
    }
}
