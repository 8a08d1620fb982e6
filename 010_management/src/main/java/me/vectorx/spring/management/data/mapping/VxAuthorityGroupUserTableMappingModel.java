package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

/**
 * 권한그룹별 사용자 테이블(VECTORX_AUTH_GRP_USR) 컬럼 매핑 모델 클래스
 */
@VxTableMapping(value = "auth_u", tableName = "VECTORX_AUTH_GRP_USR")
public class VxAuthorityGroupUserTableMappingModel extends VxTableMappingModel {
	/**
	 * <p>권한그룹ID</p>
	 * <p>상위 권한그룹은 개별적으로 아래 으로 생성</p>
	 * <p>PK</p>
	 * <p>최대 10 자리</p>
	 */
	public String authGrpId = "AUTH_GRP_ID";

	/**
	 * <p>사용자ID</p>
	 * <p>PK</p>
	 * <p>최대 50 자리</p>
	 */
	public String usrId = "USR_ID";
}
