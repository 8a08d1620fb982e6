/*
 * Maps the key "mauth_a" to table VECTORX_MNU_AUTH_APV and keeps its two column names in String
 * fields.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "mauth_a", tableName = "VECTORX_MNU_AUTH_APV")
public class VxMenuAuthorityApprovalTableMappingModel extends VxTableMappingModel {

    /**
     * USR_APV_ID is the same column name as in the "mfauth_a" model.
     */
    public String usrApvId = "USR_APV_ID";
    public String mnuId = "MNU_ID";

}
