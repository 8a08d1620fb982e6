package me.vectorx.spring.management.models;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_AUTH_APV 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxAuthorityApprovalEntity extends VxManagementBaseEntity {
    /** 사용자승인ID */
    private Integer usrApvId;
    /** 권한ID */
    private Integer authId;
    /** 사용시작일자 */
    private String useSrtDt;
    /** 사용종료일자 */
    private String useEndDt;
    /** 사용자권한그룹삭제여부 */
    private String usrAuthGrpDelYn;
    /** 추가역할목록값 */
    private String addRolListVal;

    // 조회/처리용 추가 필드
    private List<VxMenuAuthorityApprovalEntity> menus;

    /**
     * 권한 승인 상세 (승인 요청된 권한 정보와 메뉴 권한 목록)
     */
    @Getter
    @Setter
    @NoArgsConstructor
    public static class Detail {
        private Integer usrApvId;
        private Integer authId;
        private String useSrtDt;
        private String useEndDt;
        private String addRolListVal;
        private String usrAuthGrpDelYn;
        private List<VxMenuAuthorityEntity> menus;

        /**
         * Copies the approval columns; the menus are filled in by the caller. A null approval gives
         * an empty detail.
         */
        public static Detail from(VxAuthorityApprovalEntity approval) {
            Detail detail = new Detail();
            if (approval == null) {
                return detail;
            }
            detail.setUsrApvId(approval.getUsrApvId());
            detail.setAuthId(approval.getAuthId());
            detail.setUseSrtDt(approval.getUseSrtDt());
            detail.setUseEndDt(approval.getUseEndDt());
            detail.setAddRolListVal(approval.getAddRolListVal());
            detail.setUsrAuthGrpDelYn(approval.getUsrAuthGrpDelYn());
            return detail;
        }
    }
}
