package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

/**
 * 권한그룹 단계 별 승인자 테이블(VECTORX_AUTH_GRP_APV_STEP) 컬럼 매핑 모델 클래스
 */
@VxTableMapping(value = "auth_gas", tableName = "VECTORX_AUTH_GRP_APV_STEP")
public class VxAuthorityGroupApprovalStepTableMappingModel extends VxTableMappingModel {

    /**
     * <p>권한그룹ID</p>
     * <p>PK</p>
     * <p>최대 10 자리</p>
     */
    public String authGrpId = "AUTH_GRP_ID";

    /**
     * <p>단계번호</p>
     * <p>PK</p>
     * <p>최대 10 자리</p>
     */
    public String stepNo = "STEP_NO";

    /**
     * <p>단계별구분코드</p>
     * <p>최대 2 자리</p>
     */
    public String stepDvCd = "STEP_DV_CD";

    /**
     * <p>승인권한그룹ID</p>
     * <p>최대 10 자리</p>
     */
    public String apvAuthGrpId = "APV_AUTH_GRP_ID";

    /**
     * <p>승인사용자ID</p>
     * <p>최대 50 자리</p>
     */
    public String apvUsrId = "APV_USR_ID";

    /**
     * <p>승인처리구분코드</p>
     * <p>최대 2 자리</p>
     */
    public String apvPrcDvCd = "APV_PRC_DV_CD";
}
