package me.vectorx.spring.management.models;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_APP_STT_MNU 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxAppSttMnuEntity extends VxManagementBaseEntity {
    private String mnuId;
    private Integer appSttId;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    public static class Criteria {
    }
}
