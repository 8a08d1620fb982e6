/*
 * Maps the key "rtoken" to table VECTORX_TOKEN and keeps its seven column names in String fields,
 * with no sequenceName.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "rtoken", tableName = "VECTORX_TOKEN")
public class VxRefreshTokenTableMappingModel extends VxTableMappingModel {

    /**
     * refreshToken and accToken hold the column names "REFRESH_TOKEN" and "ACC_TOKEN", not token
     * values.
     */
    public String refreshToken = "REFRESH_TOKEN";
    public String expDttm = "EXP_DTTM";
    public String accToken = "ACC_TOKEN";
    public String usrId = "USR_ID";
    public String dvcId = "DVC_ID";
    public String chnlCd = "CHNL_CD";
    public String useCnt = "USE_CNT";

}
