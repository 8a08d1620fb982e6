package me.vectorx.spring.management.models;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_AUTH_GRP_USR_HIST 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxAuthorityGroupUserHistoryEntity extends VxManagementBaseEntity {
    /** 권한그룹이력ID */
    private Integer authGrpHistId;
    /** 권한그룹ID */
    private Integer authGrpId;
    /** 사용자ID */
    @VxMasked("ID")
    private String usrId;
    /** 작업구분코드 */
    private String workDvCd;
}
