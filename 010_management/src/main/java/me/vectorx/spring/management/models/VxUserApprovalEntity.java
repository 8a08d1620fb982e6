package me.vectorx.spring.management.models;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_USR_APV 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxUserApprovalEntity extends VxManagementBaseEntity {
    private Integer usrApvId;
    @VxMasked("ID")
    private String reqUsrId;
    @VxMasked("ID")
    private String apvUsrId;
    private String usrApvTyCd;
    private String apvSttCd;
    private LocalDateTime apvReqDttm;
    private LocalDateTime apvPrcDttm;
    private String apvReqOpnCont;
    private String apvOpnCont;
    @VxMasked("EMAIL")
    private String reqUsrEmail;
    private String reqUsrDeptNm;
    @VxMasked("NAME")
    private String reqUsrNm;
    private String addInfVal;

    // 조회/처리용 추가 필드
    private VxAuthorityApprovalEntity authApproval;
    private VxAuthorityApprovalEntity.Detail authApprovalDetail;
    private VxAuthorityGroupApprovalEntity authGrpApproval;
    private Integer authId;
    private List<VxAuthorityGroupApprovalEntity> authorityGrpApprovalList;
    private boolean resetPassword;
    private VxUserEntity usr;
    @VxMasked("ID")
    private String usrId;
    private VxUserStatusApprovalEntity usrSttApproval;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private String apvSttCd;
        private boolean maskPrivateInfo;
        private String reqUsrId;
        private List<Integer> sessionUsrAuthGrpIdList;
        private String sessionUsrId;
        private Integer usrApvId;
        private String usrApvTyCd;
    }
}
