/*
 * Maps the key "batch" to table VECTORX_BAT, and its eight String fields each hold one column
 * name.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "batch", tableName = "VECTORX_BAT")
public class VxBatchTableMappingModel extends VxTableMappingModel {

    public String batId = "BAT_ID";
    public String batNm = "BAT_NM";
    public String batDesc = "BAT_DESC";
    public String useYn = "USE_YN";
    public String schdlDvCd = "SCHDL_DV_CD";
    public String schdlVal = "SCHDL_VAL";
    public String dupExecAvlYn = "DUP_EXEC_AVL_YN";
    /**
     * The camel-case rule keeps a one-letter tail as it is, so "DLY_S" becomes dlyS.
     */
    public String dlyS = "DLY_S";

}
