package me.vectorx.spring.management.models;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;

/**
 * VECTORX_AUTH_GRP_APV_USR_REQ_TGT_GRP 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxAuthorityGroupApprovalUserRequestTargetGroupEntity extends VxAuthorityGroupUserRequestTargetGroupEntity {
    /** 사용자승인ID */
    private Integer usrApvId;
    /** 사용자ID */
    @VxMasked("ID")
    private String usrId;
}
