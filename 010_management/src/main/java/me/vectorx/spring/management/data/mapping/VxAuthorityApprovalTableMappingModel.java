package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;
import me.vectorx.spring.management.data.mapping.processor.UseAdditionalAuthRoleTableMappingPostProcessor;

/**
 * 권한 승인 테이블(VECTORX_AUTH_APV) 컬럼 매핑 모델 클래스
 */
@VxTableMapping(value = "auth_a", tableName = "VECTORX_AUTH_APV", postProcessors = UseAdditionalAuthRoleTableMappingPostProcessor.class)
public class VxAuthorityApprovalTableMappingModel extends VxTableMappingModel {
    /**
     * <p>사용자승인ID</p>
     * <p>PK</p>
     * <p>최대 19 자리</p>
     */
    public String usrApvId = "USR_APV_ID";

    /**
     * <p>권한ID</p>
     * <p>최대 19 자리</p>
     */
    public String authId = "AUTH_ID";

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

    /**
     * <p>사용자권한그룹삭제여부</p>
     * <p>Y/N 값 가짐</p>
     * <p>사용자가 삭제되거나 그룹에 매핑되어 있지 않은 경우 "Y"</p>
     */
    public String usrAuthGrpDelYn = "USR_AUTH_GRP_DEL_YN";

    /**
     * <p>추가역할목록값</p>
     * <p>2048 자리 </p>
     */
    public String addRolListVal = "ADD_ROL_LIST_VAL";
}
