/*
 * Maps the key "ifs_h" to table VECTORX_IFS_HIST, names the sequence SQ_VECTORX_IFS_HIST_01, and
 * gives each of its twenty-four columns a String field.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

/**
 * Of the interface models in this package, this is the only one that names a sequence.
 */
@VxTableMapping(value = "ifs_h", tableName = "VECTORX_IFS_HIST", sequenceName = "SQ_VECTORX_IFS_HIST_01")
public class VxInterfaceHistoryTableMappingModel extends VxTableMappingModel {

    public String ifHistId = "IF_HIST_ID";
    public String procId = "PROC_ID";
    public String reqId = "REQ_ID";
    public String reqNo = "REQ_NO";
    /**
     * IF_ID, IF_VER, IF_NM, SYS_CD, URL and HTTP_METH_CD repeat column names from the "ifs" model,
     * and CHNL_CD repeats one from "ifs_c".
     */
    public String ifId = "IF_ID";
    public String ifVer = "IF_VER";
    public String ifNm = "IF_NM";
    public String sysCd = "SYS_CD";
    public String chnlCd = "CHNL_CD";
    public String rmk = "RMK";
    public String url = "URL";
    public String httpMethCd = "HTTP_METH_CD";
    public String succYn = "SUCC_YN";
    public String resCdVal = "RES_CD_VAL";
    public String httpSttCdVal = "HTTP_STT_CD_VAL";
    public String reqMsgCont = "REQ_MSG_CONT";
    public String resMsgCont = "RES_MSG_CONT";
    /**
     * Request and response columns come in parallel names, such as REQ_HED_CONT and RES_HED_CONT,
     * and each has its own field.
     */
    public String reqHedCont = "REQ_HED_CONT";
    public String reqPrmCont = "REQ_PRM_CONT";
    public String resHedCont = "RES_HED_CONT";
    public String usrId = "USR_ID";
    public String usrKey = "USR_KEY";
    public String procMs = "PROC_MS";
    public String mnuId = "MNU_ID";

}
