package me.vectorx.spring.management.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_USR_MNU 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxUserMenuEntity extends VxManagementBaseEntity {
    @VxMasked("ID")
    private String usrId;
    private String mnuId;
    private String defMnuYn;
    private Integer srtNo;
    private String sysCd;

    // 조회/처리용 추가 필드
    private Integer dmlRst;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private String mnuId;
        private String sysCd;
        private String usrId;
    }
}
