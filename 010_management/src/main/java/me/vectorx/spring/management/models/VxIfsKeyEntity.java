package me.vectorx.spring.management.models;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_IF_KEY 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxIfsKeyEntity extends VxManagementBaseEntity {
    private String ifId;
    private String ifVer;
    private String ifKey;
    private String ifVal;
    private String rmk;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    public static class Criteria {
    }
}
