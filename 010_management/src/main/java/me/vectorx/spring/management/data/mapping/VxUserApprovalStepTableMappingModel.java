package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

/**
 * 사용자 승인 단계 테이블 매핑 모델 클래스
 */
@VxTableMapping(value = "user_as", tableName = "VECTORX_USR_APV_STEP")
public class VxUserApprovalStepTableMappingModel extends VxTableMappingModel {

    /**
     * 사용자 승인 ID 컬럼
     */
    public String usrApvId = "USR_APV_ID";
    /**
     * 단계 번호 컬럼
     */
    public String stepNo = "STEP_NO";
    /**
     * 단계 구분 코드 컬럼
     */
    public String stepDvCd = "STEP_DV_CD";
    /**
     * 승인 권한 그룹 ID 컬럼
     */
    public String apvAuthGrpId = "APV_AUTH_GRP_ID";
    /**
     * 승인 사용자 ID 컬럼
     */
    public String apvUsrId = "APV_USR_ID";
    /**
     * 승인 처리 구분 코드 컬럼
     */
    public String apvPrcDvCd = "APV_PRC_DV_CD";
    /**
     * 승인 상태 코드 컬럼
     */
    public String apvSttCd = "APV_STT_CD";
    /**
     * 승인 의견 내용 컬럼
     */
    public String apvOpnCont = "APV_OPN_CONT";

}
