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
 * VECTORX_IFS_HIST 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxIfsHistoryEntity extends VxManagementBaseEntity {
    private Integer ifHistId;
    private String procId;
    private String reqId;
    private Integer reqNo;
    private String ifId;
    private String ifVer;
    private String ifNm;
    private String sysCd;
    private String chnlCd;
    private String rmk;
    private String url;
    private String httpMethCd;
    private String succYn;
    private String resCdVal;
    private String httpSttCdVal;
    private String reqMsgCont;
    private String resMsgCont;
    private String reqHedCont;
    private String reqPrmCont;
    private String resHedCont;
    @VxMasked("ID")
    private String usrId;
    private String usrKey;
    private Long procMs;
    private Integer mnuId;

    // 조회/처리용 추가 필드
    private String chnlNm;
    private String formatRegDttm;
    private String httpMethNm;
    private String sysNm;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private boolean maskPrivateInfo;
    }
}
