/*
 * Maps the key "mfauth_a" to table VECTORX_MNU_FNC_AUTH_APV and keeps three column names: the two
 * from "mauth_a" plus FNC_ID.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "mfauth_a", tableName = "VECTORX_MNU_FNC_AUTH_APV")
public class VxMenuFunctionAuthorityApprovalTableMappingModel extends VxTableMappingModel {

    public String usrApvId = "USR_APV_ID";
    public String mnuId = "MNU_ID";
    public String fncId = "FNC_ID";

}
