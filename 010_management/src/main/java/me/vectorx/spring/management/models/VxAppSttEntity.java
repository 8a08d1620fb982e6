package me.vectorx.spring.management.models;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_APP_STT 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxAppSttEntity extends VxManagementBaseEntity {
    private Integer appSttId;
    private LocalDateTime aplySrtDttm;
    private LocalDateTime aplyEndDttm;
    private String sttTyCd;
    private String accAlwIpList;
    private String useYn;
    private String title;
    private String redtUrl;
    private String ctrlScopTyCd;
    private String scopUrl;
    private String expsMsg;
    private String sysCd;

    // 조회/처리용 추가 필드
    private List<VxAppSttMnuEntity> menus;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private Integer appSttId;
    }
}
