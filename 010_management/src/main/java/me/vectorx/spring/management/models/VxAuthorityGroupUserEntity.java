package me.vectorx.spring.management.models;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_AUTH_GRP_USR 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxAuthorityGroupUserEntity extends VxManagementBaseEntity {
    /** 권한그룹ID */
    private Integer authGrpId;
    /** 사용자ID */
    @VxMasked("ID")
    private String usrId;

    // 조회/처리용 추가 필드
    private String authGrpNm;
}
