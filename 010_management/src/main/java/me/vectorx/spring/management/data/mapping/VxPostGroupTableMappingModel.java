/*
 * Maps the key "post_g" to table VECTORX_POST_GRP and keeps its ten column names in String fields,
 * with no sequenceName.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "post_g", tableName = "VECTORX_POST_GRP")
public class VxPostGroupTableMappingModel extends VxTableMappingModel {

    public String postGrpId = "POST_GRP_ID";
    public String postGrpNm = "POST_GRP_NM";
    public String fileGrpId = "FILE_GRP_ID";
    /**
     * Each column ending in USE_YN gets a field ending in UseYn, such as attchFileUseYn for
     * "ATTCH_FILE_USE_YN".
     */
    public String attchFileUseYn = "ATTCH_FILE_USE_YN";
    public String htmlEditorUseYn = "HTML_EDITOR_USE_YN";
    public String postTermUseYn = "POST_TERM_USE_YN";
    public String topFixUseYn = "TOP_FIX_USE_YN";
    public String popUseYn = "POP_USE_YN";
    public String useYn = "USE_YN";
    public String delYn = "DEL_YN";

}
