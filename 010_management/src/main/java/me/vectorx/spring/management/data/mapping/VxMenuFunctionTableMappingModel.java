/*
 * Maps the key "mfunc" to table VECTORX_MNU_FNC and keeps four column names in String fields.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "mfunc", tableName = "VECTORX_MNU_FNC")
public class VxMenuFunctionTableMappingModel extends VxTableMappingModel {

    public String mnuId = "MNU_ID";
    public String fncId = "FNC_ID";
    public String fncNm = "FNC_NM";
    /**
     * PRV_VIEW_YN is also a column name of the "menu" model.
     */
    public String prvViewYn = "PRV_VIEW_YN";

}
