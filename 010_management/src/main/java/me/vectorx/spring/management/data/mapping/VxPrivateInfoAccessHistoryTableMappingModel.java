/*
 * Maps the key "pah" to table VECTORX_PRV_ACC_HIST, names the sequence SQ_VECTORX_PRV_ACC_HIST_01,
 * and keeps its twelve column names in String fields.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "pah", tableName = "VECTORX_PRV_ACC_HIST"
        , sequenceName = "SQ_VECTORX_PRV_ACC_HIST_01")
public class VxPrivateInfoAccessHistoryTableMappingModel extends VxTableMappingModel {

    public String prvAccId = "PRV_ACC_ID";
    public String mnuId = "MNU_ID";
    public String fncId = "FNC_ID";
    /**
     * MNU_NM and FNC_NM repeat column names from the "menu" and "mfunc" models.
     */
    public String mnuNm = "MNU_NM";
    public String fncNm = "FNC_NM";
    public String accRsnDvCd = "ACC_RSN_DV_CD";
    public String accRsnCont = "ACC_RSN_CONT";
    public String accUsrId = "ACC_USR_ID";
    public String accUsrNm = "ACC_USR_NM";
    public String accUsrDeptNm = "ACC_USR_DEPT_NM";
    /**
     * PROC_ID and REQ_ID match the fields of the same names in the other history models here.
     */
    public String procId = "PROC_ID";
    public String reqId = "REQ_ID";

}
