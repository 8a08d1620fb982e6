package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

/**
 * <p>
 * 사용자 상태 변경 승인 정보 테이블 매핑 모델 클래스
 * VECTORX_USR_STT_APV 테이블과 매핑
 * </p>
 */
@VxTableMapping(value = "user_sa", tableName = "VECTORX_USR_STT_APV")
public class VxUserStatusApprovalTableMappingModel extends VxTableMappingModel {


    /**
     * 사용자 승인 ID 컬럼
     */
    public String usrApvId = "USR_APV_ID";
    /**
     * 사용자 상태 코드 컬럼
     */
    public String usrSttCd = "USR_STT_CD";
    /**
     * 비밀번호 재설정 여부 컬럼
     */
    public String pwdResetYn = "PWD_RESET_YN";

    /**
     * 사용자 ID 컬럼
     */
    public String usrId = "USR_ID";

}
