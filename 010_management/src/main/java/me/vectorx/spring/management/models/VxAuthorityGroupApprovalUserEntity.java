package me.vectorx.spring.management.models;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_AUTH_GRP_APV_USR 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxAuthorityGroupApprovalUserEntity extends VxManagementBaseEntity {
    /** 사용자승인ID */
    private Integer usrApvId;
    /** 사용자ID */
    @VxMasked("ID")
    private String usrId;
    /** 권한그룹ID */
    private Integer authGrpId;
}
