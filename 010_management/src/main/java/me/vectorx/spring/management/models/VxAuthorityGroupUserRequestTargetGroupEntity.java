package me.vectorx.spring.management.models;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_AUTH_GRP_USR_REQ_TGT_GRP 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxAuthorityGroupUserRequestTargetGroupEntity extends VxManagementBaseEntity {
    /** 권한그룹ID */
    private Integer authGrpId;
    /** 요청권한그룹ID */
    private Integer reqAuthGrpId;

    // 조회/처리용 추가 필드
    private String reqAuthGrpDvVal;
    private String reqAuthGrpFullNm;
    private String reqAuthGrpNm;
}
