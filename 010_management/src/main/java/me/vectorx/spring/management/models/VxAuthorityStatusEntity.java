package me.vectorx.spring.management.models;

import java.time.LocalDateTime;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxAuthorityStatusEntity extends VxManagementBaseEntity {
    private Integer authGrpId;
    private String authGrpNm;
    private Integer authHistId;
    private Integer authId;
    private String authScopCd;
    private String authTyCd;
    private String authTyNm;
    private String authYn;
    private String deptCd;
    private String deptNm;
    private String formatInpDttm;
    private String formatRegDttm;
    private String formatUsrRegDttm;
    private LocalDateTime inpDttm;
    private LocalDateTime lstLoginDttm;
    private Integer mnuId;
    private String mnuNm;
    private String mnuTyCd;
    private String orgCd;
    private Map<String, Boolean> scopeAuthMap;
    private String useEndDt;
    private String useSrtDt;
    @VxMasked("ID")
    private String usrId;
    @VxMasked("NAME")
    private String usrNm;
    private LocalDateTime usrRegDttm;
    private String usrSttCd;
    private String workDvCd;
    private String workDvNm;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private boolean maskPrivateInfo;
        private String searchEndDttm;
        private String searchSrtDttm;
        private SearchValue searchValue;
        private String sortDirection;
        private String sortItem;
        private String sysCd;
    }

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class SearchValue {
        private String searchEndDttm;
        private String searchSrtDttm;
        private String sysCd;
    }
}
