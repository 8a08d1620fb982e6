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
 * VECTORX_AUTH_GRP_APV_STEP 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxAuthorityGroupApprovalStepEntity extends VxManagementBaseEntity {
    /** 권한그룹ID */
    private Integer authGrpId;
    /** 단계번호 */
    private Integer stepNo;
    /** 단계별구분코드 */
    private String stepDvCd;
    /** 승인권한그룹ID */
    private Integer apvAuthGrpId;
    /** 승인사용자ID */
    @VxMasked("ID")
    private String apvUsrId;
    /** 승인처리구분코드 */
    private String apvPrcDvCd;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private Integer authGrpId;
    }
}
