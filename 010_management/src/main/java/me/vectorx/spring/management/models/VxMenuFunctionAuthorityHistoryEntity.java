package me.vectorx.spring.management.models;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_MNU_FNC_AUTH_HIST 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxMenuFunctionAuthorityHistoryEntity extends VxManagementBaseEntity {
    private Integer authHistId;
    private String mnuId;
    private String fncId;
    private Integer authId;
    private String workDvCd;
}
