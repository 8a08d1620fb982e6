/*
 * Column names for the table named in the annotation: the TASK_ID and WRKR_ID pair, plus the six
 * registration and update audit columns that several other mappings in this package also list.
 */
package me.vectorx.spring.batch.data.mapper.table.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;

@VxTableMapping(value = "VECTORX_BAT_TASK_WRKR", tableName = "VECTORX_BAT_TASK_WRKR")
public class VxBatTaskWrkrTableMapping {
    public String taskId = "TASK_ID";

    public String wrkrId = "WRKR_ID";

    public String regDttm = "REG_DTTM";

    public String regUsrId = "REG_USR_ID";

    public String regUsrIp = "REG_USR_IP";

    public String updDttm = "UPD_DTTM";

    public String updUsrId = "UPD_USR_ID";

    public String updUsrIp = "UPD_USR_IP";

}
