/*
 * Maps the key "batch_i" to table VECTORX_BAT_INST and keeps each of its six column names in a
 * String field.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "batch_i", tableName = "VECTORX_BAT_INST")
public class VxBatchInstanceTableMappingModel extends VxTableMappingModel {

    /**
     * BAT_ID and BAT_INST_CD carry the same column names as the matching fields of the "batch_h"
     * model.
     */
    public String batId = "BAT_ID";
    public String batInstCd = "BAT_INST_CD";
    public String batSttCd = "BAT_STT_CD";
    public String lstSrtDttm = "LST_SRT_DTTM";
    public String lstEndDttm = "LST_END_DTTM";
    public String lstSuccYn = "LST_SUCC_YN";

}
