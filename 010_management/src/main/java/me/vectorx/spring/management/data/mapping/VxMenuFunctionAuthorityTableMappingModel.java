/*
 * Maps the key "mfauth" to table VECTORX_MNU_FNC_AUTH and keeps the columns of "mauth" plus
 * FNC_ID, three String fields in all.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "mfauth", tableName = "VECTORX_MNU_FNC_AUTH")
public class VxMenuFunctionAuthorityTableMappingModel extends VxTableMappingModel {

    public String mnuId = "MNU_ID";
    public String fncId = "FNC_ID";
    public String authId = "AUTH_ID";

}
