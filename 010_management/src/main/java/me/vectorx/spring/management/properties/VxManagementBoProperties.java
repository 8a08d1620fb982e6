package me.vectorx.spring.management.properties;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Keys under this prefix that match no field are ignored, and a value that fails to convert is
 * skipped instead of failing startup, so the field keeps its default.
 */
@ConfigurationProperties(
        value = "vx.management.bo",
        ignoreUnknownFields = true,
        ignoreInvalidFields = true
)
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class VxManagementBoProperties implements InitializingBean {

    private String initialDataUrl;

    /**
     * Created eagerly so nested keys can bind into it and getAuthentication() is not null when
     * nothing is configured.
     */
    private Authentication authentication = new Authentication();

    private Boolean disabledApiController;

    /**
     * Created eagerly because afterPropertiesSet calls getApp() without a null check.
     */
    private AppInfo app = new AppInfo();

    /**
     * Runs after binding. If the deprecated key is set, even to false, it overrides
     * useUserDeptCodeSelectBox, so the old key wins when both are given. When the old key is
     * absent (null), the new property keeps its bound value or false.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // 이전 속성명(useUserDeptCodeSlelctBox)으로 지정된 값을 새 속성에 반영
        if (getApp().getUseUserDeptCodeSlelctBox() != null) {
            getApp().setUseUserDeptCodeSelectBox(getApp().getUseUserDeptCodeSlelctBox());
        }
    }

    /**
     * Settings bound under vx.management.bo.app. Fields with no initializer stay null when not
     * configured, so callers must tell unset from false or zero.
     */
    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    public static class AppInfo {
        private Integer maximumMenuDepth;

        private Integer maximumAuthGroupDepth;

        private Boolean useAuthApproval;

        /**
         * Defaults to NONE, so it is not null even when useAuthApproval is unset.
         */
        private VxApprovalType authApprovalType = VxApprovalType.NONE;

        private Boolean useUserApproval;

        private Boolean isPersonalInfoSystem;

        private Integer passwordChangeDays;

        private Integer minimumPasswordLength;

        private List<String> ignoreUserIds;

        /**
         * 설명 : 최대 로그인 실패 허용 회수<p>
         * 이 값을 초과 시 아이디 사용 중지
         */
        private Integer maximumLoginFailNumbers;

        private String menuIconFileGroupId;

        private Boolean isRemoveUserAuthWhenGroupRegisterred;

        /**
         * 설명 : 자동 휴면 변경 기간<p>
         * 설정된 기간 이후 로그인이 없을 경우 해당 회원을 휴면 계정 처리
         */
        private Integer autoChangeDormancyDays;

        private Boolean isRemovableUser;

        /**
         * @apiNote useUserDeptCodeSelectBox 속성으로 대체됨.
         */
        @Deprecated
        private Boolean useUserDeptCodeSlelctBox = null;

        /**
         * 기능 : 사용자 소속 부서 영역을 코드 선택 상자로 변경<p>
         */
        private Boolean useUserDeptCodeSelectBox = false;

        /**
         * 기능 : 사용자 수정 시 사용자 권한 수정 기능 제공 (false일 경우 수정화면에서 권한 입력 영역 비활성화 처리)<p>
         */
        private Boolean canUpdateAuthWhenEditUser = false;

        /**
         * 기능 : 사용자 권한(역할) 매핑 후 추가 권한(역할)을 등록<p>
         * 회원의 권한 그룹별 기본 권한을 역할로 Fix하고 추가 권한을 등록
         */
        private Boolean useAdditionalAuthRole = false;

        /**
         * 기능 : 권한 그룹 매핑 후 추가 권한(역할)을 등록<p>
         * 권한 그룹별 기본 권한을 Fix하고 추가 권한을 등록
         */
        private Boolean useAdditionalAuthGroupRole = false;

        /**
         * 기능 : 사용자 권한 부여 요청 기능<p>
         * 사용자가 필요한 권한을 요청하고 사용자의 권한을 일시적으로 변경하며 기간 종료 후 자동 회수 처리 기능
         */
        private Boolean useUserRequestableAuthGroup = false;

        /**
         * 기능 : 사용자 타입 및 현재 권한 그룹별 사용자에게 부여할 수 있는 권한을 제한 설정
         */
        private Boolean limitAuthGroupByUserType = false;

        /**
         * 기능 : 최초 로그인 성공 전 회원이 속한 권한 그룹 수가 하나가 되도록 처리<p>
         * ex) 프로그램 관리자를 지정하기 위해 최초 접근 시 회원의 모든 권한 그룹 삭제 처리 후 최상위 권한 그룹 매핑 처리
         */
        private Boolean hasOnlyOneAuthorityGroup = false;

        /**
         * 기능 : 현재 메뉴 조회 시 시스템 코드 포함 여부 지정<p>
         * 메뉴 조회 기준 : 로그인한 사용자의 현재 권한<br>
         * 포함되는 메뉴 종류 : Menu(현재 권한으로 업무 및 리포트 사용 영역 사용하는 페이지) - 현재 권한 하위 권한 그룹의 Menu<p>
         * 시스템 코드가 포함될 경우 : 직접 접근 가능한 시스템 내의 모든 메뉴<br>
         * 시스템 코드가 포함되지 않을 경우 : 일부 시스템 메뉴는 다른 시스템에서 접근이 불가능하도록 설정
         */
        private Boolean userMenuIncludeSystemCode = true;

        /**
         * 기능 : 사용자 결재 서비스의 추가 정보 등록 기능 제공<p>
         * ex) 결재 완료된 회원만이 해당 정보를 등록할 수 있도록 처리 가능
         */
        private Boolean useUserApprovalAddInfo = false;

        private Boolean canEditAuthGroupOfUser = false;

        private Boolean useMenuGuide = false;

        private Boolean writePrivateInfoAccessLog = false;

        private Boolean useUserFavoriteMenu = true;

        private Boolean canUpdatePrivateInfo = true;

        private Boolean canUpdateUserPassword = true;

        private Boolean useInactivatedUserUpdateSchedule = false;

        private Boolean useTemporaryFileUpload = true;

        private Boolean storeFileAccessUrl = true;

        /**
         * 기능 : 부여된 권한 그룹을 통해서만 권한 획득 가능, 사용자별로 개별 권한 부여 기능 사용 여부 (기본 : true)<p>
         * 회원 관리 화면에서 개별 권한 선택 상자를 제공하거나 개별 권한 부여 API 제공 여부
         */
        private Boolean canHasAuthorityByUser = true;

        /**
         * 기능 : 회원을 포함한 권한 그룹 생성 가능 여부 (기본 : true)<p>
         * 권한 그룹 등록 시 회원 정보를 함께 적용할 수 있도록 하거나 별도의 기능으로 회원을 검색하여 권한에 등록하는 기능 제공 여부
         */
        private Boolean canAssignUserInAuthorityGroup = true;

        private Boolean useMenuDeviceScopeConfig = true;
    }

    /**
     * Bound under vx.management.bo.authentication. It also takes every property inherited from
     * VxJwtAuthenticationProperties.
     */
    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    public static class Authentication extends VxJwtAuthenticationProperties {
        private Boolean useDefaultApi;
        private Boolean useCookie = false;
        private Boolean useCache = true;
    }
}
