/*
 * Holds column names as string values for the table named in the annotation. Each field is public,
 * non-final and non-static, so a caller needs an instance to read a name.
 */
package me.vectorx.spring.batch.data.mapper.table.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;

@VxTableMapping(value = "VECTORX_BAT_TASK_PARAM", tableName = "VECTORX_BAT_TASK_PARAM")
public class VxBatTaskParamTableMapping {
    public String taskId = "TASK_ID";

    public String taskParamId = "TASK_PARAM_ID";

    public String taskParamNm = "TASK_PARAM_NM";

    public String taskParamDesc = "TASK_PARAM_DESC";

    public String srtNo = "SRT_NO";

    public String useYn = "USE_YN";

    public String requireYn = "REQUIRE_YN";

    public String delYn = "DEL_YN";

}
