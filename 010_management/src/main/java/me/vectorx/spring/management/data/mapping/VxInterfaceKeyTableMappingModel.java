/*
 * Maps the key "ifs_k" to table VECTORX_IF_KEY and keeps its five column names in String fields.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "ifs_k", tableName = "VECTORX_IF_KEY")
public class VxInterfaceKeyTableMappingModel extends VxTableMappingModel {

    /**
     * IF_ID and IF_VER are the same column names used by the "ifs" and "ifs_c" models.
     */
    public String ifId = "IF_ID";
    public String ifVer = "IF_VER";
    public String ifKey = "IF_KEY";
    public String ifVal = "IF_VAL";
    public String rmk = "RMK";

}
