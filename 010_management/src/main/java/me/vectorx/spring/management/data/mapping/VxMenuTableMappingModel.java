/*
 * Maps the key "menu" to table VECTORX_MNU, names the sequence SQ_VECTORX_MNU_01, and keeps its
 * twenty column names in String fields.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "menu", tableName = "VECTORX_MNU"
        , sequenceName = "SQ_VECTORX_MNU_01")
public class VxMenuTableMappingModel extends VxTableMappingModel {

    public String mnuId = "MNU_ID";
    /**
     * uprMnuId holds "UPR_MNU_ID", which is the MNU_ID column name with an UPR_ prefix.
     */
    public String uprMnuId = "UPR_MNU_ID";
    public String sysCd = "SYS_CD";
    public String mnuNm = "MNU_NM";
    public String mnuSrtNo = "MNU_SRT_NO";
    public String mnuUrl = "MNU_URL";
    public String mnuDesc = "MNU_DESC";
    public String mnuTyCd = "MNU_TY_CD";
    public String useYn = "USE_YN";
    public String delYn = "DEL_YN";
    public String mnuStepNo = "MNU_STEP_NO";
    public String iconFileId = "ICON_FILE_ID";
    public String proIdVal = "PRO_ID_VAL";
    /**
     * IP_LMT_YN and IP_LIST are the same column names as in the "ifs" model.
     */
    public String ipLmtYn = "IP_LMT_YN";
    public String ipList = "IP_LIST";
    public String prvViewYn = "PRV_VIEW_YN";
    /**
     * The short column text "DP_YN" becomes dpYn under the same camel-case rule.
     */
    public String dpYn = "DP_YN";
    public String authScopCd = "AUTH_SCOP_CD";
    public String mnuGuideCont = "MNU_GUIDE_CONT";
    public String mnuDvcScopCd = "MNU_DVC_SCOP_CD";

}
