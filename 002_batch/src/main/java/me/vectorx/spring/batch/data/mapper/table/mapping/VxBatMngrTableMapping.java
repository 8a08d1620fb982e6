/*
 * Maps Java field names to column-name strings for the table named in the annotation. There is one
 * public String field per column, and each is initialised to that column's literal name.
 */
package me.vectorx.spring.batch.data.mapper.table.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;

@VxTableMapping(value = "VECTORX_BAT_MNGR", tableName = "VECTORX_BAT_MNGR")
public class VxBatMngrTableMapping {
    public String mngrId = "MNGR_ID";

    public String url = "URL";

    public String mstrYn = "MSTR_YN";

    public String useYn = "USE_YN";

    public String regDttm = "REG_DTTM";

    public String regUsrId = "REG_USR_ID";

    public String regUsrIp = "REG_USR_IP";

    public String updDttm = "UPD_DTTM";

    public String updUsrId = "UPD_USR_ID";

    public String updUsrIp = "UPD_USR_IP";

}
