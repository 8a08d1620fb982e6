package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;
import me.vectorx.spring.management.data.mapping.processor.UseAdditionalAuthRoleTableMappingPostProcessor;

/**
 * 권한 변경이력 테이블(VECTORX_AUTH_HIST) 컬럼 매핑 모델 클래스
 */
@VxTableMapping(
		value = "auth_h",
		tableName = "VECTORX_AUTH_HIST",
		sequenceName = "SQ_VECTORX_AUTH_HIST_01",
		postProcessors = UseAdditionalAuthRoleTableMappingPostProcessor.class
)
public class VxAuthorityHistoryTableMappingModel extends VxTableMappingModel {
	/**
	 * <p>권한이력ID</p>
	 * <p>PK</p>
	 * <p>데이터 기록 순번, 원장 저장 후 최신 데이터를 조회하기 위해 해당 ID로 정렬/나열시 가장 최신 데이터가 가장 상위/첫번째가 됨</p>
	 * <p>최대 19 자리</p>
	 */
	public String authHistId = "AUTH_HIST_ID";

	/**
	 * <p>권한ID</p>
	 * <p>PK</p>
	 * <p>최대 19 자리</p>
	 */
	public String authId = "AUTH_ID";

	/**
	 * <p>입력일시</p>
	 * <p>최대 17 자리 (yyyyMMddHHmmss + 밀리세컨드 3자리)</p>
	 */
	public String inpDttm = "INP_DTTM";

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
	 * <p>추가역할목록값</p>
	 * <p>2048 자리 </p>
	 */
	public String addRolListVal = "ADD_ROL_LIST_VAL";

	/**
	 * <p>작업구분코드</p>
	 * <p>최대 20 자리</p>
	 */
	public String workDvCd = "WORK_DV_CD";
}
