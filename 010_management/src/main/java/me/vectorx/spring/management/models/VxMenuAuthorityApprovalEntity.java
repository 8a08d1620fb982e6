package me.vectorx.spring.management.models;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_MNU_AUTH_APV 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxMenuAuthorityApprovalEntity extends VxManagementBaseEntity {
    private Integer usrApvId;
    private String mnuId;

    // 조회/처리용 추가 필드
    private List<VxMenuFunctionAuthorityApprovalEntity> authFncs;
}
