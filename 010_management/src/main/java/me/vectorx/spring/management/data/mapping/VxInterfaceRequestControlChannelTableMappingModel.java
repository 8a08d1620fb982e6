/*
 * Maps the key "ifs_rcc" to table VECTORX_IFS_REQ_CTRL_CHNL and declares no column fields of its
 * own.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = VxInterfaceRequestControlChannelTableMappingModel.TABLE_ID, tableName = "VECTORX_IFS_REQ_CTRL_CHNL")
public class VxInterfaceRequestControlChannelTableMappingModel extends VxTableMappingModel {

    /**
     * The annotation on the class reads this constant, which works only because a static final
     * String with a literal initializer is a compile-time constant.
     */
    public static final String TABLE_ID = "ifs_rcc";

}
