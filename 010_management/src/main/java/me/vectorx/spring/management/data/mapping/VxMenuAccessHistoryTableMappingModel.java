/*
 * Maps the key "menu_a" to table VECTORX_MNU_ACC_HIST, names the sequence
 * SQ_VECTORX_MNU_ACC_HIST_01, and keeps six column names.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "menu_a", tableName = "VECTORX_MNU_ACC_HIST"
        , sequenceName = "SQ_VECTORX_MNU_ACC_HIST_01")
public class VxMenuAccessHistoryTableMappingModel extends VxTableMappingModel {

    public String mnuAccId = "MNU_ACC_ID";
    public String mnuId = "MNU_ID";
    public String usrId = "USR_ID";
    public String procId = "PROC_ID";
    public String reqId = "REQ_ID";
    /**
     * mnuUrl holds "MNU_URL", the same column name as in the "menu" model.
     */
    public String mnuUrl = "MNU_URL";

}
