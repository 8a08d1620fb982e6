/*
 * Maps the key "menu_fa" to table VECTORX_MNU_FNC_ACC_HIST, names the sequence
 * SQ_VECTORX_MNU_FNC_ACC_HIST_01, and keeps six column names.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "menu_fa", tableName = "VECTORX_MNU_FNC_ACC_HIST"
        , sequenceName = "SQ_VECTORX_MNU_FNC_ACC_HIST_01")
public class VxMenuFunctionAccessHistoryTableMappingModel extends VxTableMappingModel {

    public String mnuFncAccId = "MNU_FNC_ACC_ID";
    public String mnuId = "MNU_ID";
    public String fncId = "FNC_ID";
    public String usrId = "USR_ID";
    /**
     * reqId comes before procId here, the reverse of the order in the "menu_a" model.
     */
    public String reqId = "REQ_ID";
    public String procId = "PROC_ID";

}
