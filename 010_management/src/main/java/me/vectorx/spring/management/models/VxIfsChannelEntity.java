package me.vectorx.spring.management.models;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_IF_CHNL 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxIfsChannelEntity extends VxManagementBaseEntity {
    private String ifId;
    private String ifVer;
    private String chnlCd;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    public static class Criteria {
    }
}
