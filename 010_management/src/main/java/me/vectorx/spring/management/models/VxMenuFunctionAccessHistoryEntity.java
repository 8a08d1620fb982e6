package me.vectorx.spring.management.models;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_MNU_FNC_ACC_HIST 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxMenuFunctionAccessHistoryEntity extends VxManagementBaseEntity {
    private Integer mnuFncAccId;
    private String mnuId;
    private String fncId;
    @VxMasked("ID")
    private String usrId;
    private String reqId;
    private String procId;
}
