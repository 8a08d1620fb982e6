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
public class VxInterfaceRequestControlChannelEntity extends VxManagementBaseEntity {
    private String chnlCd;
    private Integer ctrlMin;
    private Integer maxReqNum;
    private Integer reqCtrlId;
}
