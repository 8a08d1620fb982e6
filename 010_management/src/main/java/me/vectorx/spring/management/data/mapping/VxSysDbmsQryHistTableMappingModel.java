/*
 * Maps the key "query_h" to table VECTORX_DBMS_QRY_HIST, names the sequence
 * SQ_VECTORX_DBMS_QRY_HIST_01, and keeps six column names.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "query_h", tableName = "VECTORX_DBMS_QRY_HIST"
        , sequenceName = "SQ_VECTORX_DBMS_QRY_HIST_01")
public class VxSysDbmsQryHistTableMappingModel extends VxTableMappingModel {

    public String dbmsQryHistId = "DBMS_QRY_HIST_ID";
    public String procId = "PROC_ID";
    public String reqId = "REQ_ID";
    /**
     * orgQryCont and execQryCont hold the column names "ORG_QRY_CONT" and "EXEC_QRY_CONT", not
     * query text.
     */
    public String orgQryCont = "ORG_QRY_CONT";
    public String execQryCont = "EXEC_QRY_CONT";
    public String procMs = "PROC_MS";

}
