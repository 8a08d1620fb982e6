package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

/**
 * 권한그룹 승인 사용자 테이블(VECTORX_AUTH_GRP_APV_USR) 컬럼 매핑 모델 클래스
 */
@VxTableMapping(value = "auth_gau", tableName = "VECTORX_AUTH_GRP_APV_USR")
public class VxAuthorityGroupApprovalUserTableMappingModel extends VxTableMappingModel {
    /**
     * <p>사용자승인ID</p>
     * <p>PK</p>
     */
    public String usrApvId = "USR_APV_ID";
    
    /**
     * <p>사용자ID</p>
     * <p>PK</p>
     */
    public String usrId = "USR_ID";
    
    /**
     * <p>권한그룹ID</p>
     */
    public String authGrpId = "AUTH_GRP_ID";
}
