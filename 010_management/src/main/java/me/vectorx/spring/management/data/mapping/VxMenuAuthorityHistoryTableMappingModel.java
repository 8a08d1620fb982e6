/*
 * Maps the key "mauth_h" to table VECTORX_MNU_AUTH_HIST, with four column-name fields and no
 * sequenceName.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "mauth_h", tableName = "VECTORX_MNU_AUTH_HIST")
public class VxMenuAuthorityHistoryTableMappingModel extends VxTableMappingModel {

    public String authHistId = "AUTH_HIST_ID";
    public String mnuId = "MNU_ID";
    public String authId = "AUTH_ID";
    /**
     * WORK_DV_CD is also a column name of the "mfauth_h" model.
     */
    public String workDvCd = "WORK_DV_CD";

}
