package me.vectorx.spring.management.models;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_AUTH_GRP_APV 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxAuthorityGroupApprovalEntity extends VxManagementBaseEntity {
    /** 사용자승인ID */
    private Integer usrApvId;
    /** 권한그룹ID */
    private Integer authGrpId;
    /** 상위권한그룹ID */
    private Integer uprAuthGrpId;
    /** 권한그룹명 */
    private String authGrpNm;
    /** 정렬번호 */
    private Integer srtNo;
    /** 권한그룹설명 */
    private String authGrpDesc;
    /** 사용여부 */
    private String useYn;
    /** 삭제여부 */
    private String delYn;
    /** 전결처리여부 */
    private String prvTrtYn;
    /** 시스템코드 */
    private String sysCd;
    /** 승인그룹여부 */
    private String apvGrpYn;
    /** 승인필요여부 */
    private String apvNecYn;
    /** 권한그룹단계번호 */
    private Integer authGrpStepNo;
    /** 추가역할목록값 */
    private String addRolListVal;
    /** 사용구분코드목록값 */
    private String useDvCdListVal;

    // 조회/처리용 추가 필드
    private String authGrpFullNm;
    private List<VxAuthorityGroupApprovalUserRequestTargetGroupEntity> requestTargetGroups;
    private List<VxAuthorityGroupApprovalUserEntity> users;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Creteria {
        private String apvSttCd;
        private Integer authGrpId;
        private String usrApvTyCd;
    }
}
