/*
 * Maps the key "ifs" to table VECTORX_IFS and keeps its sixteen column names in String fields,
 * with no sequenceName set.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "ifs", tableName = "VECTORX_IFS")
public class VxInterfaceTableMappingModel extends VxTableMappingModel {

    /**
     * IF_ID and IF_VER are the column names that the "ifs_c", "ifs_k" and "ifs_h" models repeat.
     */
    public String ifId = "IF_ID";
    public String ifVer = "IF_VER";
    public String ifNm = "IF_NM";
    public String sysCd = "SYS_CD";
    public String useYn = "USE_YN";
    public String rmk = "RMK";
    /**
     * ipLmtYn and ipList hold the same column names, IP_LMT_YN and IP_LIST, as the matching fields
     * of the "menu" model.
     */
    public String ipLmtYn = "IP_LMT_YN";
    public String ipList = "IP_LIST";
    public String url = "URL";
    public String httpMethCd = "HTTP_METH_CD";
    public String authCtrlYn = "AUTH_CTRL_YN";
    public String ifTyCd = "IF_TY_CD";
    public String ifLogTyCd = "IF_LOG_TY_CD";
    public String ifDirCd = "IF_DIR_CD";
    public String chnlLmtYn = "CHNL_LMT_YN";
    public String certNecYn = "CERT_NEC_YN";

}
