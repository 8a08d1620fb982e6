/*
 * Names the table VECTORX_BAT_HIST under the key "batch_h" and keeps each of its nine column names
 * in a public String field, with no sequenceName set.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "batch_h", tableName = "VECTORX_BAT_HIST")
public class VxBatchHistTableMappingModel extends VxTableMappingModel {

    /**
     * Each value is the column name in upper snake case, and the field name is its camel-case
     * form, so batHistId holds "BAT_HIST_ID".
     */
    public String batHistId = "BAT_HIST_ID";
    public String batId = "BAT_ID";
    public String batNm = "BAT_NM";
    public String srtDttm = "SRT_DTTM";
    public String endDttm = "END_DTTM";
    public String succYn = "SUCC_YN";
    public String errMsg = "ERR_MSG";
    public String batInstCd = "BAT_INST_CD";
    public String logFilePath = "LOG_FILE_PATH";

}
