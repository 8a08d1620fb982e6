package me.vectorx.spring.management.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_PRV_ACC_HIST 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxPrivateInfoAccessHistoryEntity extends VxManagementBaseEntity {
    private Integer prvAccId;
    private String mnuId;
    private String fncId;
    private String mnuNm;
    private String fncNm;
    private String accRsnDvCd;
    private String accRsnCont;
    @VxMasked("ID")
    private String accUsrId;
    @VxMasked("NAME")
    private String accUsrNm;
    private String accUsrDeptNm;
    private String procId;
    private String reqId;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private boolean maskPrivateInfo;
    }
}
