package me.vectorx.spring.management.models;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_LOGIN_HIST 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxLoginHistoryEntity extends VxManagementBaseEntity {
    private Integer loginHistId;
    @VxMasked("ID")
    private String usrId;
    private String usrKey;
    private String sysCd;
    @VxMasked("NAME")
    private String usrNm;
    @VxMasked("IP")
    private String accIp;
    private String deptNm;
    private LocalDateTime loginDttm;
    private LocalDateTime logotDttm;
    private String resCdVal;
    private String procId;
    private String reqId;

    // 조회/처리용 추가 필드
    private String formatLoginDttm;
    private String formatLogotDttm;
    private String useTime;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private boolean maskPrivateInfo;
    }
}
