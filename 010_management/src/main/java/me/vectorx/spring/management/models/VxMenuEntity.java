package me.vectorx.spring.management.models;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.validation.VxAssert;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_MNU 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxMenuEntity extends VxManagementBaseEntity {
    private String mnuId;
    private String uprMnuId;
    private String sysCd;
    private String mnuNm;
    private Integer mnuSrtNo;
    private String mnuUrl;
    private String mnuDesc;
    private String mnuTyCd;
    private String useYn;
    private String delYn;
    private Integer mnuStepNo;
    private String iconFileId;
    private String proIdVal;
    private String ipLmtYn;
    private String ipList;
    private String prvViewYn;
    private String dpYn;
    private String authScopCd;
    private String mnuGuideCont;
    private String mnuDvcScopCd;

    // 조회/처리용 추가 필드
    private List<VxMenuEntity.AccessibleAuthGroup> accessibleAuthGroups;
    private List<VxMenuEntity.AccessibleUser> accessibleUsers;
    private List<VxMenuFunctionEntity> functions;
    private String iconSrc;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private String mnuId;
        private String uprMnuId;
        private String useYn;
    }

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class AccessibleAuthGroup {
        private Integer authGrpId;
        private String authGrpNm;
    }

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class AccessibleUser {
        private String usrId;
        private String usrNm;
    }

    /**
     * 메뉴 등록/수정 입력값 검증
     */
    public static class Validator {
        public static void validate(VxMenuEntity menu) {
            VxAssert.notNull(menu, "메뉴 정보를 입력하십시오.");
            VxAssert.hasText(menu.getMnuNm(), "메뉴 명을 입력하십시오.");
            // 자기 자신을 상위 메뉴로 지정할 수 없다.
            VxAssert.isTrue(menu.getMnuId() == null || !menu.getMnuId().equals(menu.getUprMnuId()), "상위 메뉴로 자기 자신을 지정할 수 없습니다.");
        }
    }
}
