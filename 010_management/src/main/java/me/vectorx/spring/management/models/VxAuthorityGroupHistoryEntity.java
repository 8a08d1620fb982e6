package me.vectorx.spring.management.models;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_AUTH_GRP_HIST 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxAuthorityGroupHistoryEntity extends VxManagementBaseEntity {
    /** 권한그룹이력ID */
    private Integer authGrpHistId;
    /** 권한그룹ID */
    private Integer authGrpId;
    /** 권한그룹구분값 */
    private String authGrpDvVal;
    /** 입력일시 */
    private LocalDateTime inpDttm;
    /** 상위권한그룹ID */
    private Integer uprAuthGrpId;
    /** 권한그룹명 */
    private String authGrpNm;
    /** 정렬번호 */
    private Integer srtNo;
    /** 권한그룹설명 */
    private String authGrpDesc;
    /** 사용여부 */
    private String useYn;
    /** 삭제여부 */
    private String delYn;
    /** 전결처리여부 */
    private String prvTrtYn;
    /** 시스템코드 */
    private String sysCd;
    /** 승인그룹여부 */
    private String apvGrpYn;
    /** 승인필요여부 */
    private String apvNecYn;
    /** 권한그룹단계번호 */
    private Integer authGrpStepNo;
    /** 작업구분코드 */
    private String workDvCd;
    /** 추가역할목록값 */
    private String addRolListVal;
    /** 사용구분코드목록값 */
    private String useDvCdListVal;
}
