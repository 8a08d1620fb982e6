package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;
import me.vectorx.spring.management.data.mapping.processor.UseAdditionalAuthRoleTableMappingPostProcessor;

/**
 * 권한 테이블(VECTORX_AUTH) 컬럼 매핑 모델 클래스
 */
@VxTableMapping(value = "auth", tableName = "VECTORX_AUTH", sequenceName = "SQ_VECTORX_AUTH_01", postProcessors = UseAdditionalAuthRoleTableMappingPostProcessor.class)
public class VxAuthorityTableMappingModel extends VxTableMappingModel {
    /**
     * <p>권한ID</p>
     * <p>PK</p>
     * <p>최대 19 자리</p>
     */
    public String authId = "AUTH_ID";
    
    /**
     * <p>권한그룹ID</p>
     * <p>상위 권한그룹은 개별적으로 아래 으로 생성</p>
     * <p>최대 10 자리</p>
     */
    public String authGrpId = "AUTH_GRP_ID";
    
    /**
     * <p>사용자ID</p>
     * <p>최대 50 자리</p>
     */
    public String usrId = "USR_ID";
    
    /**
     * <p>권한유형코드</p>
     * <p>권한그룹과 사용자 중 하나만 입력 가능하고, 권한그룹 또는 사용자 중 하나는 반드시 입력해야 함</p>
     * <p>최대 5 자리</p>
     */
    public String authTyCd = "AUTH_TY_CD";
    
    /**
     * <p>추가역할목록값</p>
     * <p>2048 자리 </p>
     */
    public String addRolListVal = "ADD_ROL_LIST_VAL";
    
    /**
     * <p>사용시작일자</p>
     * <p>yyyyMMdd 형식 문자</p>
     */
    public String useSrtDt = "USE_SRT_DT";
    
    /**
     * <p>사용종료일자</p>
     * <p>yyyyMMdd 형식 문자</p>
     */
    public String useEndDt = "USE_END_DT";
}
