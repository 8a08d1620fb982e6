package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;
import me.vectorx.spring.management.data.mapping.processor.LimitAuthGroupByUserTypeTableMappingPostProcessor;
import me.vectorx.spring.management.data.mapping.processor.UseAdditionalAuthGroupRoleTableMappingPostProcessor;

/**
 * 권한그룹 승인 테이블(VECTORX_AUTH_GRP_APV) 컬럼 매핑 모델 클래스
 */
@VxTableMapping(value = "auth_ga", tableName = "VECTORX_AUTH_GRP_APV", postProcessors = {
    LimitAuthGroupByUserTypeTableMappingPostProcessor.class,
    UseAdditionalAuthGroupRoleTableMappingPostProcessor.class
})
public class VxAuthorityGroupApprovalTableMappingModel extends VxTableMappingModel {
    /**
     * <p>사용자승인ID</p>
     * <p>PK</p>
     * <p>최대 19 자리</p>
     */
    public String usrApvId = "USR_APV_ID";
    /**
     * <p>권한그룹ID</p>
     * <p>상위 권한그룹은 개별적으로 아래 으로 생성</p>
     * <p>최대 10 자리</p>
     */
    public String authGrpId = "AUTH_GRP_ID";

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
