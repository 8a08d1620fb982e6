package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

/**
 * 사용자 이력 테이블 매핑 모델 클래스
 */
@VxTableMapping(value = "user_h", tableName = "VECTORX_USR_HIST")
public class VxUserHistoryTableMappingModel extends VxTableMappingModel {

    /** 사용자 ID 컬럼 */
    public String usrId = "USR_ID";
    /** 입력 일시 컬럼 */
    public String inpDttm = "INP_DTTM";
    /** 사용자명 컬럼 */
    public String usrNm = "USR_NM";
    /** 부서 코드 컬럼 */
    public String deptCd = "DEPT_CD";
    /** 부서명 컬럼 */
    public String deptNm = "DEPT_NM";
    /** 비밀번호 컬럼 */
    public String pwd = "PWD";
    /** 비밀번호 최종 변경 일시 컬럼 */
    public String pwdLstUpdDttm = "PWD_LST_UPD_DTTM";
    /** 이메일 컬럼 */
    public String email = "EMAIL";
    /** 전화번호 컬럼 */
    public String phNo = "PH_NO";
    /** 휴대폰 번호 컬럼 */
    public String cphNo = "CPH_NO";
    /** 팩스 번호 컬럼 */
    public String faxNo = "FAX_NO";
    /** 사용자 상태 코드 컬럼 */
    public String usrSttCd = "USR_STT_CD";
    /** 사용 시작 일자 컬럼 */
    public String useSrtDt = "USE_SRT_DT";
    /** 사용 종료 일자 컬럼 */
    public String useEndDt = "USE_END_DT";
    /** 사용 구분 코드 컬럼 */
    public String useDvCd = "USE_DV_CD";
    /** 최종 로그인 일시 컬럼 */
    public String lstLoginDttm = "LST_LOGIN_DTTM";
    /** 로그인 실패 횟수 컬럼 */
    public String loginFailCnt = "LOGIN_FAIL_CNT";
    /** 비밀번호 재설정 여부 컬럼 */
    public String pwdResetYn = "PWD_RESET_YN";
    /** IP 제한 여부 컬럼 */
    public String ipLmtYn = "IP_LMT_YN";
    /** IP 목록 컬럼 */
    public String ipList = "IP_LIST";
    /** 사번 컬럼 */
    public String empNo = "EMP_NO";
    /** 비고 컬럼 */
    public String rmk = "RMK";
    /** 조직 코드 컬럼 */
    public String orgCd = "ORG_CD";
    /** 근무 구분 코드 컬럼 */
    public String workDvCd = "WORK_DV_CD";

}
