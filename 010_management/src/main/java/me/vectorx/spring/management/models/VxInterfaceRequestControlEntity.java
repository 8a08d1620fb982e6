package me.vectorx.spring.management.models;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxInterfaceRequestControlEntity extends VxManagementBaseEntity {
    private List<VxInterfaceRequestControlChannelEntity> channels;
    private Integer reqCtrlId;
    private String rmk;
    private String sysCd;
    private String title;
    private String urlPtrnVal;
    private String useYn;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private String sysCd;
        private String useYn;
    }
}
