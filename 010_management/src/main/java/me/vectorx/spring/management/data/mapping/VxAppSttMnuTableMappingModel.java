package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

/***
 * VECTORX_APP_STT_MNU(애플리케이션메뉴)
 */
@VxTableMapping(value = "astt_m", tableName = "VECTORX_APP_STT_MNU")
public class VxAppSttMnuTableMappingModel extends VxTableMappingModel {
    /** 메뉴ID (PK) */
    public String mnuId = "MNU_ID";
    /** 애플리케이션상태ID */
    public String appSttId = "APP_STT_ID";
}
