/*
 * Column-name strings for the table named in the annotation. The schedule type code and expression
 * fields hold the same literals as the matching fields in VxBatTaskExecTableMapping.
 */
package me.vectorx.spring.batch.data.mapper.table.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;

@VxTableMapping(value = "VECTORX_BAT_TASK_SCHDL", tableName = "VECTORX_BAT_TASK_SCHDL")
public class VxBatTaskSchdlTableMapping {
    public String taskId = "TASK_ID";

    public String taskSchdlNo = "TASK_SCHDL_NO";

    public String taskSchdlTypeCd = "TASK_SCHDL_TYPE_CD";

    public String taskSchdlExpr = "TASK_SCHDL_EXPR";

    public String useYn = "USE_YN";

    public String lastExecDttm = "LAST_EXEC_DTTM";

    public String nextExecDttm = "NEXT_EXEC_DTTM";

}
