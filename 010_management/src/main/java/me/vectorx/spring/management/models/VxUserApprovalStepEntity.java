package me.vectorx.spring.management.models;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_USR_APV_STEP 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxUserApprovalStepEntity extends VxManagementBaseEntity {
    private Integer usrApvId;
    private Integer stepNo;
    private String stepDvCd;
    private Integer apvAuthGrpId;
    @VxMasked("ID")
    private String apvUsrId;
    private String apvPrcDvCd;
    private String apvSttCd;
    private String apvOpnCont;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    public static class Criteria {
    }
}
