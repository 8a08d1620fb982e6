/*
 * Ten public String fields, each set to a column name of the table named in the annotation. The
 * layout matches VxBatMngrTableMapping apart from the id field and cpct, which stands where mstrYn
 * does there.
 */
package me.vectorx.spring.batch.data.mapper.table.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;

@VxTableMapping(value = "VECTORX_BAT_WRKR", tableName = "VECTORX_BAT_WRKR")
public class VxBatWrkrTableMapping {
    public String wrkrId = "WRKR_ID";

    public String url = "URL";

    public String cpct = "CPCT";

    public String useYn = "USE_YN";

    public String regDttm = "REG_DTTM";

    public String regUsrId = "REG_USR_ID";

    public String regUsrIp = "REG_USR_IP";

    public String updDttm = "UPD_DTTM";

    public String updUsrId = "UPD_USR_ID";

    public String updUsrIp = "UPD_USR_IP";

}
