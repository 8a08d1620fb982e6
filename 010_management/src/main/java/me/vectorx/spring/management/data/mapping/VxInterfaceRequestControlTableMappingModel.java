/*
 * Maps the key "ifs_rc" to table VECTORX_IFS_REQ_CTRL and declares no column fields here.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = VxInterfaceRequestControlTableMappingModel.TABLE_ID, tableName = "VECTORX_IFS_REQ_CTRL")
public class VxInterfaceRequestControlTableMappingModel extends VxTableMappingModel {

    /**
     * Must stay a compile-time constant, because the class annotation refers to it.
     */
    public static final String TABLE_ID = "ifs_rc";

}
