package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;
import me.vectorx.spring.management.data.mapping.processor.LimitAuthGroupByUserTypeTableMappingPostProcessor;
import me.vectorx.spring.management.data.mapping.processor.UseAdditionalAuthGroupRoleTableMappingPostProcessor;

/**
 * 권한그룹 변경이력 테이블(VECTORX_AUTH_GRP_HIST) 컬럼 매핑 모델 클래스
 */
@VxTableMapping(
        value = "auth_gh",
        tableName = "VECTORX_AUTH_GRP_HIST",
        sequenceName = "SQ_VECTORX_AUTH_GRP_HIST_01",
        postProcessors = {
                LimitAuthGroupByUserTypeTableMappingPostProcessor.class,
                UseAdditionalAuthGroupRoleTableMappingPostProcessor.class
        }
)
public class VxAuthorityGroupHistoryTableMappingModel extends VxTableMappingModel {
    /**
     * <p>권한그룹이력ID</p>
     * <p>PK</p>
     * <p>데이터 기록 순번, 원장 저장 후 최신 데이터를 조회하기 위해 해당 ID로 정렬/나열시 가장 최신 데이터가 가장 상위/첫번째가 됨</p>
     * <p>최대 19 자리</p>
     */
    public String authGrpHistId = "AUTH_GRP_HIST_ID";

    /**
     * <p>권한그룹ID</p>
     * <p>최대 10자</p>
     */
    public String authGrpId = "AUTH_GRP_ID";

    /**
     * <p>권한그룹구분값</p>
     * <p>PK</p>
     * <p>최대 4000자</p>
     */
    public String authGrpDvVal = "AUTH_GRP_DV_VAL";

    /**
     * <p>입력일시</p>
     * <p>최대 20자 (yyyyMMddHHmmssSSS)</p>
     */
    public String inpDttm = "INP_DTTM";

    /**
     * <p>상위권한그룹ID</p>
     * <p>상위 권한그룹은 개별적으로 아래 으로 생성</p>
     * <p>최대 10 자리</p>
     */
    public String uprAuthGrpId = "UPR_AUTH_GRP_ID";

    /**
     * <p>권한그룹명</p>
     * <p>최대 100자</p>
     */
    public String authGrpNm = "AUTH_GRP_NM";

    /**
     * <p>정렬번호</p>
     * <p>최대 10자</p>
     */
    public String srtNo = "SRT_NO";

    /**
     * <p>권한그룹설명</p>
     * <p>최대 4000자</p>
     */
    public String authGrpDesc = "AUTH_GRP_DESC";

    /**
     * <p>사용여부</p>
     * <p>Y 또는 N 값 가짐</p>
     */
    public String useYn = "USE_YN";

    /**
     * <p>삭제여부</p>
     * <p>Y 또는 N 값 가짐</p>
     */
    public String delYn = "DEL_YN";

    /**
     * <p>전결처리여부</p>
     * <p>Y 또는 N 값 가짐</p>
     */
    public String prvTrtYn = "PRV_TRT_YN";

    /**
     * <p>시스템코드</p>
     * <p>최대 255자</p>
     */
    public String sysCd = "SYS_CD";

    /**
     * <p>승인그룹여부</p>
     * <p>Y 또는 N 값 가짐</p>
     */
    public String apvGrpYn = "APV_GRP_YN";

    /**
     * <p>승인필요여부</p>
     * <p>Y 또는 N 값 가짐</p>
     */
    public String apvNecYn = "APV_NEC_YN";

    /**
     * <p>권한그룹단계번호</p>
     * <p>최대 10자</p>
     */
    public String authGrpStepNo = "AUTH_GRP_STEP_NO";

    /**
     * <p>작업구분코드</p>
     * <p>최대 3 자리</p>
     * <p>AUTH_INSERT_REQUEST: 권한등록요청</p>
     * <p>AUTH_INSERT_APPROVAL: 권한등록승인</p>
     * <p>AUTH_INSERT_PROCESS: 권한등록처리</p>
     * <p>AUTH_UPDATE_REQUEST: 권한수정요청</p>
     * <p>AUTH_UPDATE_APPROVAL: 권한수정승인</p>
     * <p>AUTH_UPDATE_PROCESS: 권한수정처리</p>
     * <p>AUTH_DELETE_REQUEST: 권한삭제요청</p>
     * <p>AUTH_DELETE_APPROVAL: 권한삭제승인</p>
     * <p>AUTH_DELETE_PROCESS: 권한삭제처리</p>
     * <p>AUTH_GRP_INSERT_REQUEST: 권한그룹등록요청</p>
     * <p>AUTH_GRP_INSERT_APPROVAL: 권한그룹등록승인</p>
     * <p>AUTH_GRP_INSERT_PROCESS: 권한그룹등록처리</p>
     * <p>AUTH_GRP_UPDATE_REQUEST: 권한그룹수정요청</p>
     * <p>AUTH_GRP_UPDATE_APPROVAL: 권한그룹수정승인</p>
     * <p>AUTH_GRP_UPDATE_PROCESS: 권한그룹수정처리</p>
     * <p>AUTH_GRP_DELETE_REQUEST: 권한그룹삭제요청</p>
     * <p>AUTH_GRP_DELETE_APPROVAL: 권한그룹삭제승인</p>
     * <p>AUTH_GRP_DELETE_PROCESS: 권한그룹삭제처리</p>
     * <p>AUTH_USR_INSERT_REQUEST: 권한사용자등록요청</p>
     * <p>AUTH_USR_INSERT_APPROVAL: 권한사용자등록승인</p>
     * <p>AUTH_USR_INSERT_PROCESS: 권한사용자등록처리</p>
     * <p>AUTH_USR_UPDATE_REQUEST: 권한사용자수정요청</p>
     * <p>AUTH_USR_UPDATE_APPROVAL: 권한사용자수정승인</p>
     * <p>AUTH_USR_UPDATE_PROCESS: 권한사용자수정처리</p>
     * <p>AUTH_USR_DELETE_REQUEST: 권한사용자삭제요청</p>
     * <p>AUTH_USR_DELETE_APPROVAL: 권한사용자삭제승인</p>
     * <p>AUTH_USR_DELETE_PROCESS: 권한사용자삭제처리</p>
     * <p>AUTH_GRP_USR_INSERT_REQUEST: 권한그룹사용자등록요청</p>
     * <p>AUTH_GRP_USR_INSERT_APPROVAL: 권한그룹사용자등록승인</p>
     * <p>AUTH_GRP_USR_INSERT_PROCESS: 권한그룹사용자등록처리</p>
     * <p>AUTH_GRP_USR_UPDATE_REQUEST: 권한그룹사용자수정요청</p>
     * <p>AUTH_GRP_USR_UPDATE_APPROVAL: 권한그룹사용자수정승인</p>
     * <p>AUTH_GRP_USR_UPDATE_PROCESS: 권한그룹사용자수정처리</p>
     * <p>AUTH_GRP_USR_DELETE_REQUEST: 권한그룹사용자삭제요청</p>
     * <p>AUTH_GRP_USR_DELETE_APPROVAL: 권한그룹사용자삭제승인</p>
     * <p>AUTH_GRP_USR_DELETE_PROCESS: 권한그룹사용자삭제처리</p>
     * <p>AUTH_GRP_Y_N_N_INSERT_REQUEST: 그룹Y-N-N그룹등록요청</p>
     * <p>AUTH_GRP_Y_N_N_INSERT_APPROVAL: 그룹Y-N-N그룹등록승인</p>
     * <p>AUTH_GRP_Y_N_N_INSERT_PROCESS: 그룹Y-N-N그룹등록처리</p>
     * <p>AUTH_GRP_Y_N_N_UPDATE_REQUEST: 그룹Y-N-N그룹수정요청</p>
     * <p>AUTH_GRP_Y_N_N_UPDATE_APPROVAL: 그룹Y-N-N그룹수정승인</p>
     * <p>AUTH_GRP_Y_N_N_UPDATE_PROCESS: 그룹Y-N-N그룹수정처리</p>
     * <p>AUTH_GRP_Y_N_N_DELETE_REQUEST: 그룹Y-N-N그룹삭제요청</p>
     * <p>AUTH_GRP_Y_N_N_DELETE_APPROVAL: 그룹Y-N-N그룹삭제승인</p>
     * <p>AUTH_GRP_Y_N_N_DELETE_PROCESS: 그룹Y-N-N그룹삭제처리</p>
     * <p>AUTH_GRP_Y_Y_N_INSERT_REQUEST: 그룹Y-Y-N그룹등록요청</p>
     * <p>AUTH_GRP_Y_Y_N_INSERT_APPROVAL: 그룹Y-Y-N그룹등록승인</p>
     * <p>AUTH_GRP_Y_Y_N_INSERT_PROCESS: 그룹Y-Y-N그룹등록처리</p>
     * <p>AUTH_GRP_Y_Y_N_UPDATE_REQUEST: 그룹Y-Y-N그룹수정요청</p>
     * <p>AUTH_GRP_Y_Y_N_UPDATE_APPROVAL: 그룹Y-Y-N그룹수정승인</p>
     * <p>AUTH_GRP_Y_Y_N_UPDATE_PROCESS: 그룹Y-Y-N그룹수정처리</p>
     * <p>AUTH_GRP_Y_Y_N_DELETE_REQUEST: 그룹Y-Y-N그룹삭제요청</p>
     * <p>AUTH_GRP_Y_Y_N_DELETE_APPROVAL: 그룹Y-Y-N그룹삭제승인</p>
     * <p>AUTH_GRP_Y_Y_N_DELETE_PROCESS: 그룹Y-Y-N그룹삭제처리</p>
     * <p>AUTH_GRP_Y_Y_Y_INSERT_REQUEST: 그룹Y-Y-Y등록요청</p>
     * <p>AUTH_GRP_Y_Y_Y_INSERT_APPROVAL: 그룹Y-Y-Y등록승인</p>
     * <p>AUTH_GRP_Y_Y_Y_INSERT_PROCESS: 그룹Y-Y-Y등록처리</p>
     * <p>AUTH_GRP_Y_Y_Y_UPDATE_REQUEST: 그룹Y-Y-Y수정요청</p>
     * <p>AUTH_GRP_Y_Y_Y_UPDATE_APPROVAL: 그룹Y-Y-Y수정승인</p>
     * <p>AUTH_GRP_Y_Y_Y_UPDATE_PROCESS: 그룹Y-Y-Y수정처리</p>
     * <p>AUTH_GRP_Y_Y_Y_DELETE_REQUEST: 그룹Y-Y-Y삭제요청</p>
     * <p>AUTH_GRP_Y_Y_Y_DELETE_APPROVAL: 그룹Y-Y-Y삭제승인</p>
     * <p>AUTH_GRP_Y_Y_Y_DELETE_PROCESS: 그룹Y-Y-Y삭제처리</p>
     */
    public String workDvCd = "WORK_DV_CD";

    /**
     * <p>추가역할목록값</p>
     * <p>최대 4000자</p>
     */
    public String addRolListVal = "ADD_ROL_LIST_VAL";

    /**
     * <p>사용구분코드목록값</p>
     * <p>최대 4000자</p>
     */
    public String useDvCdListVal = "USE_DV_CD_LIST_VAL";
}
