package me.vectorx.spring.management.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_MNU_FNC_AUTH 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxMenuFunctionAuthorityEntity extends VxManagementBaseEntity {
    private String mnuId;
    private String fncId;
    private Integer authId;

    // 조회/처리용 추가 필드
    private String authYn;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private Integer authGrpId;
        private String usrId;
    }
}
