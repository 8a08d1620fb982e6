package me.vectorx.spring.management.models;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxBatchParamEntity extends VxManagementBaseEntity {
    private String batchParamDesc;
    private String batchParamId;
    private String batchParamNm;
    private String batchParamValue;
    private String delYn;
    private String requireYn;
    private Integer sortNo;
    private String useYn;
}
