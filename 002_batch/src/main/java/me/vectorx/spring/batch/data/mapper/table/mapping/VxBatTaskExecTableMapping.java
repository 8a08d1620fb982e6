/*
 * Holds the column-name strings for the table named in the annotation, one public field per column
 * and each set to the column's literal name.
 */
package me.vectorx.spring.batch.data.mapper.table.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;

@VxTableMapping(value = "VECTORX_BAT_TASK_EXEC", tableName = "VECTORX_BAT_TASK_EXEC")
public class VxBatTaskExecTableMapping {
    public String taskExecId = "TASK_EXEC_ID";

    public String wrkrId = "WRKR_ID";

    public String mngrId = "MNGR_ID";

    public String taskId = "TASK_ID";

    /**
     * The schedule type code and expression column names here are the same strings as in
     * VxBatTaskSchdlTableMapping, so both mappings give identical values for them.
     */
    public String taskSchdlTypeCd = "TASK_SCHDL_TYPE_CD";

    public String taskSchdlExpr = "TASK_SCHDL_EXPR";

    public String sttCd = "STT_CD";

    public String rsltCd = "RSLT_CD";

    public String regDttm = "REG_DTTM";

    public String regUsrId = "REG_USR_ID";

    public String regUsrIp = "REG_USR_IP";

    public String updDttm = "UPD_DTTM";

    public String updUsrId = "UPD_USR_ID";

    public String updUsrIp = "UPD_USR_IP";

    public String srtDttm = "SRT_DTTM";

    public String endDttm = "END_DTTM";

}
