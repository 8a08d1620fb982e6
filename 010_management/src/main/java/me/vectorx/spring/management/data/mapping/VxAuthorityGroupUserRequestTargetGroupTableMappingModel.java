package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

/**
 * 권한그룹 사용자 요청 대상 그룹 테이블(VECTORX_AUTH_GRP_USR_REQ_TGT_GRP) 컬럼 매핑 모델 클래스
 */
@VxTableMapping(value = "auth_gurtg", tableName = "VECTORX_AUTH_GRP_USR_REQ_TGT_GRP")
public class VxAuthorityGroupUserRequestTargetGroupTableMappingModel extends VxTableMappingModel {
	/**
	 * <p>권한그룹ID</p>
	 * <p>PK</p>
	 * <p>최대 10 자리</p>
	 */
	public String authGrpId = "AUTH_GRP_ID";

	/**
	 * <p>요청권한그룹ID</p>
	 * <p>PK</p>
	 * <p>최대 10 자리</p>
	 */
	public String reqAuthGrpId = "REQ_AUTH_GRP_ID";
}
