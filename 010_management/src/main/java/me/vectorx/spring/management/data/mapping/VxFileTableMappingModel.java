/*
 * Maps the key "file" to table VECTORX_FILES, names the sequence SQ_VECTORX_FILES_01 and two
 * post-processor classes, and keeps its thirteen column names in String fields.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;
import me.vectorx.spring.management.data.mapping.processor.UseFileAccessUrlTableMappingPostProcessor;
import me.vectorx.spring.management.data.mapping.processor.UseFileCryptoTableMappingPostProcessor;

/**
 * postProcessors takes class literals, and here the crypto processor is listed before the
 * access-URL processor; both are imported from the processor subpackage, so moving or renaming
 * either class must be matched here.
 */
@VxTableMapping(value = "file", tableName = "VECTORX_FILES"
        , sequenceName = "SQ_VECTORX_FILES_01"
        , postProcessors = {UseFileCryptoTableMappingPostProcessor.class
        , UseFileAccessUrlTableMappingPostProcessor.class})
public class VxFileTableMappingModel extends VxTableMappingModel {

    public String fileId = "FILE_ID";
    public String fileGrpId = "FILE_GRP_ID";
    public String mnuId = "MNU_ID";
    public String fileNo = "FILE_NO";
    public String fileNm = "FILE_NM";
    public String orgFileNm = "ORG_FILE_NM";
    public String fileDesc = "FILE_DESC";
    public String fileFmtCont = "FILE_FMT_CONT";
    public String svPath = "SV_PATH";
    public String fileSz = "FILE_SZ";
    public String fileCrytMethCd = "FILE_CRYT_METH_CD";
    public String fileCrytKeyVal = "FILE_CRYT_KEY_VAL";
    public String fileAccUrl = "FILE_ACC_URL";

}
