package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;
import me.vectorx.spring.management.data.mapping.processor.UseFileCryptoTableMappingPostProcessor;
import me.vectorx.spring.management.data.mapping.processor.UseFileTemporaryUploadTableMappingPostProcessor;

/**
 * 파일 그룹 테이블 매핑 모델 클래스
 */
@VxTableMapping(value = "file_g", tableName = "VECTORX_FILE_GRP"
        , postProcessors = {UseFileCryptoTableMappingPostProcessor.class
        , UseFileTemporaryUploadTableMappingPostProcessor.class})
public class VxFileGroupTableMappingModel extends VxTableMappingModel {

    public String fileGrpId = "FILE_GRP_ID";
    public String fileGrpNm = "FILE_GRP_NM";
    public String svPath = "SV_PATH";
    public String maxSz = "MAX_SZ";
    public String extenLmt = "EXTEN_LMT";
    public String dirStructCd = "DIR_STRUCT_CD";
    public String fileNmSvMethCd = "FILE_NM_SV_METH_CD";
    public String webDefUrl = "WEB_DEF_URL";
    /**
     * 파일 암호화를 사용하지 않으면 후처리에서 제거된다.
     */
    public String fileCrytMethCd = "FILE_CRYT_METH_CD";
    /**
     * 임시 업로드를 사용하지 않으면 후처리에서 제거된다.
     */
    public String tmpUplUseYn = "TMP_UPL_USE_YN";
    public String useYn = "USE_YN";
    public String delYn = "DEL_YN";

}
