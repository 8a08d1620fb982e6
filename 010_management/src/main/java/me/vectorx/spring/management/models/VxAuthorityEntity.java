package me.vectorx.spring.management.models;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_AUTH 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxAuthorityEntity extends VxManagementBaseEntity {
    /** 권한ID */
    private Integer authId;
    /** 권한그룹ID */
    private Integer authGrpId;
    /** 사용자ID */
    @VxMasked("ID")
    private String usrId;
    /** 권한유형코드 */
    private String authTyCd;
    /** 추가역할목록값 */
    private String addRolListVal;
    /** 사용시작일자 */
    private String useSrtDt;
    /** 사용종료일자 */
    private String useEndDt;

    // 조회/처리용 추가 필드
    private String authGrpDelYn;
    private Integer authHistId;
    private List<VxMenuAuthorityEntity> menus;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private Integer authGrpId;
        private Integer authId;
        private String usrId;
    }
}
