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
 * VECTORX_USR_HIST 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxUserHistoryEntity extends VxManagementBaseEntity {
    @VxMasked("ID")
    private String usrId;
    private LocalDateTime inpDttm;
    @VxMasked("NAME")
    private String usrNm;
    private String deptCd;
    private String deptNm;
    private String pwd;
    private LocalDateTime pwdLstUpdDttm;
    @VxMasked("EMAIL")
    private String email;
    @VxMasked("PHONE")
    private String phNo;
    @VxMasked("PHONE")
    private String cphNo;
    @VxMasked("PHONE")
    private String faxNo;
    private String usrSttCd;
    private String useSrtDt;
    private String useEndDt;
    private String useDvCd;
    private LocalDateTime lstLoginDttm;
    private Integer loginFailCnt;
    private String pwdResetYn;
    private String ipLmtYn;
    private String ipList;
    private String empNo;
    private String rmk;
    private String orgCd;
    private String workDvCd;

    // 조회/처리용 추가 필드
    private String formatInpDttm;
    private String formatUpdDttm;
    private String orgNm;
    private String useDvNm;
    private String usrSttNm;
    private String workDvNm;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private boolean maskPrivateInfo;
    }
}
