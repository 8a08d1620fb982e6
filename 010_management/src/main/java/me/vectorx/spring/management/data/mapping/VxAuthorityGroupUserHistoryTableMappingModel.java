package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

/**
 * 권한그룹별 사용자 변경이력 테이블(VECTORX_AUTH_GRP_USR_HIST) 컬럼 매핑 모델 클래스
 */
@VxTableMapping(
		value = "auth_uh",
		tableName = "VECTORX_AUTH_GRP_USR_HIST"
)
public class VxAuthorityGroupUserHistoryTableMappingModel extends VxTableMappingModel {
	/**
	 * <p>권한그룹이력ID</p>
	 * <p>PK</p>
	 * <p>데이터 기록 순번, 원장 저장 후 최신 데이터를 조회하기 위해 해당 ID로 정렬/나열시 가장 최신 데이터가 가장 상위/첫번째가 됨</p>
	 * <p>최대 19 자리</p>
	 */
	public String authGrpHistId = "AUTH_GRP_HIST_ID";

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
	 * <p>작업구분코드</p>
	 * <p>최대 3 자리</p>
	 */
	public String workDvCd = "WORK_DV_CD";
}
