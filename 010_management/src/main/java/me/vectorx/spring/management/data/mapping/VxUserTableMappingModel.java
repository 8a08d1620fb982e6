/*
 * Maps the user table under the alias "user", each public String field holding the column name for
 * its property; unlike the approval and user-menu models, its annotation names no post-processor,
 * so every column here stays mapped whatever the application settings are.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

/**
 * 사용자 테이블 매핑 모델 클래스
 */
@VxTableMapping(value = "user", tableName = "VECTORX_USR")
public class VxUserTableMappingModel extends VxTableMappingModel {

    public String usrId = "USR_ID";
    public String usrNm = "USR_NM";
    public String deptCd = "DEPT_CD";
    public String deptNm = "DEPT_NM";
    public String pwd = "PWD";
    public String pwdLstUpdDttm = "PWD_LST_UPD_DTTM";
    public String email = "EMAIL";
    public String phNo = "PH_NO";
    public String cphNo = "CPH_NO";
    public String faxNo = "FAX_NO";
    public String usrSttCd = "USR_STT_CD";
    public String useSrtDt = "USE_SRT_DT";
    public String useEndDt = "USE_END_DT";
    public String useDvCd = "USE_DV_CD";
    public String lstLoginDttm = "LST_LOGIN_DTTM";
    public String loginFailCnt = "LOGIN_FAIL_CNT";
    public String pwdResetYn = "PWD_RESET_YN";
    public String ipLmtYn = "IP_LMT_YN";
    public String ipList = "IP_LIST";
    public String empNo = "EMP_NO";
    public String rmk = "RMK";
    public String orgCd = "ORG_CD";
    /**
     * Has no counterpart among the history model's columns.
     */
    public String apvCmplYn = "APV_CMPL_YN";
    /**
     * Same column name as the key column of the user approval models.
     */
    public String usrApvId = "USR_APV_ID";

}
