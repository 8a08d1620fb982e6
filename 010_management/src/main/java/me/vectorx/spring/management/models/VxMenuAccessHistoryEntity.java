package me.vectorx.spring.management.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_MNU_ACC_HIST 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxMenuAccessHistoryEntity extends VxManagementBaseEntity {
    private Integer mnuAccId;
    private String mnuId;
    @VxMasked("ID")
    private String usrId;
    private String procId;
    private String reqId;
    private String mnuUrl;

    // 조회/처리용 추가 필드 (목록, 엑셀)
    private String mnuNm;
    @VxMasked("NAME")
    private String usrNm;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private boolean maskPrivateInfo;
        private VxPaginationRequest paginationRequest;
    }
}
