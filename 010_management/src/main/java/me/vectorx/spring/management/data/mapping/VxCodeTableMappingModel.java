/*
 * Maps the key "code" to table VECTORX_CMM_CD and gives each of its twenty columns a String field
 * whose value is the column name.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "code", tableName = "VECTORX_CMM_CD")
public class VxCodeTableMappingModel extends VxTableMappingModel {

    public String grpCd = "GRP_CD";
    public String dtlCd = "DTL_CD";
    public String cdNm = "CD_NM";
    public String cdDesc = "CD_DESC";
    /**
     * uprGrpCd and uprDtlCd repeat the GRP_CD and DTL_CD column names with an UPR_ prefix, and
     * follow the same field-naming rule.
     */
    public String uprGrpCd = "UPR_GRP_CD";
    public String uprDtlCd = "UPR_DTL_CD";
    public String srtNo = "SRT_NO";
    public String useYn = "USE_YN";
    public String rmk = "RMK";
    /**
     * The five numbered columns ETC1 to ETC5 follow one pattern, so a sixth would be etc6 holding
     * "ETC6".
     */
    public String etc1 = "ETC1";
    public String etc2 = "ETC2";
    public String etc3 = "ETC3";
    public String etc4 = "ETC4";
    public String etc5 = "ETC5";
    public String lclsCd = "LCLS_CD";
    public String lclsNm = "LCLS_NM";
    public String mclsCd = "MCLS_CD";
    public String mclsNm = "MCLS_NM";
    public String grpNm = "GRP_NM";
    public String cdLen = "CD_LEN";

}
