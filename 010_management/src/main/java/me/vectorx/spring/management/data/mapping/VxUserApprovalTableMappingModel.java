package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;
import me.vectorx.spring.management.data.mapping.processor.UseUserApprovalAddInfoTableMappingPostProcessor;

/**
 * 사용자 승인 정보 테이블 매핑 모델 클래스
 */
@VxTableMapping(value = "user_a", tableName = "VECTORX_USR_APV", sequenceName = "SQ_VECTORX_USR_APV_01", postProcessors = UseUserApprovalAddInfoTableMappingPostProcessor.class)
public class VxUserApprovalTableMappingModel extends VxTableMappingModel {

    /**
     * 사용자 승인 ID 컬럼
     */
    public String usrApvId = "USR_APV_ID";
    /**
     * 요청 사용자 ID 컬럼
     */
    public String reqUsrId = "REQ_USR_ID";
    /**
     * 승인 사용자 ID 컬럼
     */
    public String apvUsrId = "APV_USR_ID";
    /**
     * 사용자 승인 유형 코드 컬럼
     */
    public String usrApvTyCd = "USR_APV_TY_CD";
    /**
     * 승인 상태 코드 컬럼
     */
    public String apvSttCd = "APV_STT_CD";
    /**
     * 승인 요청 일시 컬럼
     */
    public String apvReqDttm = "APV_REQ_DTTM";
    /**
     * 승인 처리 일시 컬럼
     */
    public String apvPrcDttm = "APV_PRC_DTTM";
    /**
     * 승인 요청 의견 내용 컬럼
     */
    public String apvReqOpnCont = "APV_REQ_OPN_CONT";
    /**
     * 승인 의견 내용 컬럼
     */
    public String apvOpnCont = "APV_OPN_CONT";
    /**
     * 요청 사용자 이메일 컬럼
     */
    public String reqUsrEmail = "REQ_USR_EMAIL";
    /**
     * 요청 사용자 부서 이름 컬럼
     */
    public String reqUsrDeptNm = "REQ_USR_DEPT_NM";
    /**
     * 요청 사용자 이름 컬럼
     */
    public String reqUsrNm = "REQ_USR_NM";
    /**
     * 추가 정보 값 컬럼
     */
    public String addInfVal = "ADD_INF_VAL";

}
