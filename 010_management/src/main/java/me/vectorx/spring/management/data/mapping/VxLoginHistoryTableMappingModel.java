/*
 * Maps the key "login_h" to table VECTORX_LOGIN_HIST, names the sequence SQ_VECTORX_LOGIN_HIST_01,
 * and gives each of its twelve columns a String field.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "login_h", tableName = "VECTORX_LOGIN_HIST"
        , sequenceName = "SQ_VECTORX_LOGIN_HIST_01")
public class VxLoginHistoryTableMappingModel extends VxTableMappingModel {

    public String loginHistId = "LOGIN_HIST_ID";
    public String usrId = "USR_ID";
    public String usrKey = "USR_KEY";
    public String sysCd = "SYS_CD";
    public String usrNm = "USR_NM";
    public String accIp = "ACC_IP";
    public String deptNm = "DEPT_NM";
    public String loginDttm = "LOGIN_DTTM";
    /**
     * The field is spelled logotDttm so that it matches the column text "LOGOT_DTTM" under the
     * camel-case rule.
     */
    public String logotDttm = "LOGOT_DTTM";
    public String resCdVal = "RES_CD_VAL";
    /**
     * PROC_ID and REQ_ID appear under the same field names in several other history models in this
     * package.
     */
    public String procId = "PROC_ID";
    public String reqId = "REQ_ID";

}
