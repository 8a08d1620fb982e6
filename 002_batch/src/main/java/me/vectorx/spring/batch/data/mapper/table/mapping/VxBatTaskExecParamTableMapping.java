/*
 * Three public String fields, each holding one column name of the table named in the annotation.
 */
package me.vectorx.spring.batch.data.mapper.table.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;

@VxTableMapping(value = "VECTORX_BAT_TASK_EXEC_PARAM", tableName = "VECTORX_BAT_TASK_EXEC_PARAM")
public class VxBatTaskExecParamTableMapping {
    public String taskExecId = "TASK_EXEC_ID";

    public String taskParamId = "TASK_PARAM_ID";

    public String taskParamVal = "TASK_PARAM_VAL";

}
