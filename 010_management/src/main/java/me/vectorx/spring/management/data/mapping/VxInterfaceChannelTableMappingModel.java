/*
 * Maps the key "ifs_c" to table VECTORX_IF_CHNL and keeps its three column names in String fields.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "ifs_c", tableName = "VECTORX_IF_CHNL")
public class VxInterfaceChannelTableMappingModel extends VxTableMappingModel {

    /**
     * IF_ID and IF_VER match the column names in the "ifs" model.
     */
    public String ifId = "IF_ID";
    public String ifVer = "IF_VER";
    public String chnlCd = "CHNL_CD";

}
