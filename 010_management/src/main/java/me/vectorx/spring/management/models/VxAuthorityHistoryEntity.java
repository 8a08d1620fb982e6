package me.vectorx.spring.management.models;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_AUTH_HIST 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxAuthorityHistoryEntity extends VxManagementBaseEntity {
    /** 권한이력ID */
    private Integer authHistId;
    /** 권한ID */
    private Integer authId;
    /** 입력일시 */
    private LocalDateTime inpDttm;
    /** 권한그룹ID */
    private Integer authGrpId;
    /** 사용자ID */
    @VxMasked("ID")
    private String usrId;
    /** 권한유형코드 */
    private String authTyCd;
    /** 사용시작일자 */
    private String useSrtDt;
    /** 사용종료일자 */
    private String useEndDt;
    /** 추가역할목록값 */
    private String addRolListVal;
    /** 작업구분코드 */
    private String workDvCd;
}
