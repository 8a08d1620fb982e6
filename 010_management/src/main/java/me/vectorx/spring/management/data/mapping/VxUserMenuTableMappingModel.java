package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;
import me.vectorx.spring.management.data.mapping.processor.UserMenuIncludeSystemCodeTableMappingPostProcessor;

/**
 * 사용자 메뉴 테이블 매핑 모델 클래스
 */
@VxTableMapping(value = "umenu", tableName = "VECTORX_USR_MNU", postProcessors = UserMenuIncludeSystemCodeTableMappingPostProcessor.class)
public class VxUserMenuTableMappingModel extends VxTableMappingModel {

    /**
     * 사용자 ID 컬럼
     */
    public String usrId = "USR_ID";
    /**
     * 메뉴 ID 컬럼
     */
    public String mnuId = "MNU_ID";
    /**
     * 기본 메뉴 여부 컬럼
     */
    public String defMnuYn = "DEF_MNU_YN";
    /**
     * 정렬 번호 컬럼
     */
    public String srtNo = "SRT_NO";
    /**
     * 시스템 코드 컬럼
     */
    public String sysCd = "SYS_CD";

}
