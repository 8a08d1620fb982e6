package me.vectorx.spring.management.models;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_MNU_FNC_AUTH_APV 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxMenuFunctionAuthorityApprovalEntity extends VxManagementBaseEntity {
    private Integer usrApvId;
    private String mnuId;
    private String fncId;
}
