package me.vectorx.spring.management.models;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_DBMS_QRY_HIST 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxSysDbmsQryHistEntity extends VxManagementBaseEntity {
    private Integer dbmsQryHistId;
    private String procId;
    private String reqId;
    private String orgQryCont;
    private String execQryCont;
    private String procMs;
}
