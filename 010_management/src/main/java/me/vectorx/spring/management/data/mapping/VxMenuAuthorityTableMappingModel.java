/*
 * Maps the key "mauth" to table VECTORX_MNU_AUTH and keeps its two column names in String fields.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "mauth", tableName = "VECTORX_MNU_AUTH")
public class VxMenuAuthorityTableMappingModel extends VxTableMappingModel {

    public String mnuId = "MNU_ID";
    public String authId = "AUTH_ID";

}
