package me.vectorx.spring.management.models;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_USR_STT_APV 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxUserStatusApprovalEntity extends VxManagementBaseEntity {
    private Integer usrApvId;
    private String usrSttCd;
    private String pwdResetYn;
    @VxMasked("ID")
    private String usrId;

    // 조회/처리용 추가 필드
    private VxUserEntity users;
}
