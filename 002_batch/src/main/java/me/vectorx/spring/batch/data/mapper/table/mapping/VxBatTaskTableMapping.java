/*
 * Column-name strings for the table named in the annotation. Its twelve field names match the
 * twelve property names of VxBatTask, though wipPlcyCd and dlyS come last here and sit before the
 * audit fields there.
 */
package me.vectorx.spring.batch.data.mapper.table.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;

@VxTableMapping(value = "VECTORX_BAT_TASK", tableName = "VECTORX_BAT_TASK")
public class VxBatTaskTableMapping {
    public String taskId = "TASK_ID";

    public String taskNm = "TASK_NM";

    public String taskDesc = "TASK_DESC";

    public String useYn = "USE_YN";

    public String regDttm = "REG_DTTM";

    public String regUsrId = "REG_USR_ID";

    public String regUsrIp = "REG_USR_IP";

    public String updDttm = "UPD_DTTM";

    public String updUsrId = "UPD_USR_ID";

    public String updUsrIp = "UPD_USR_IP";

    public String wipPlcyCd = "WIP_PLCY_CD";

    /**
     * This field shares its name with the BigDecimal dlyS property of VxBatTask.
     */
    public String dlyS = "DLY_S";

}
