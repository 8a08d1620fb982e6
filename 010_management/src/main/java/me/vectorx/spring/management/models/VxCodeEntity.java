package me.vectorx.spring.management.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_CMM_CD 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxCodeEntity extends VxManagementBaseEntity {
    private String grpCd;
    private String dtlCd;
    private String cdNm;
    private String cdDesc;
    private String uprGrpCd;
    private String uprDtlCd;
    private Integer srtNo;
    private String useYn;
    private String rmk;
    private String etc1;
    private String etc2;
    private String etc3;
    private String etc4;
    private String etc5;
    private String lclsCd;
    private String lclsNm;
    private String mclsCd;
    private String mclsNm;
    private String grpNm;
    private Integer cdLen;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private String dtlCd;
        private String grpCd;
        private String[] grpCds;
    }
}
