/*
 * Maps the key "mfauth_h" to table VECTORX_MNU_FNC_AUTH_HIST; its five column names are those of
 * "mauth_h" plus FNC_ID.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "mfauth_h", tableName = "VECTORX_MNU_FNC_AUTH_HIST")
public class VxMenuFunctionAuthorityHistoryTableMappingModel extends VxTableMappingModel {

    /**
     * Like "mauth_h", this model sets no sequenceName.
     */
    public String authHistId = "AUTH_HIST_ID";
    public String mnuId = "MNU_ID";
    public String fncId = "FNC_ID";
    public String authId = "AUTH_ID";
    public String workDvCd = "WORK_DV_CD";

}
