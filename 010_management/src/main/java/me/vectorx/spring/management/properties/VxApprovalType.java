package me.vectorx.spring.management.properties;

/**
 * 권한 결재 유형 (vx.management.bo.app.auth-approval-type)
 */
public enum VxApprovalType {
    /**
     * 결재 없이 바로 반영
     */
    NONE,
    /**
     * 결재 그룹(apvGrpYn = Y)에 속한 사용자가 결재
     */
    ASSIGNED_GROUP,
    /**
     * 권한 그룹별로 지정된 결재 단계에 따라 결재
     */
    CUSTOM_BY_GROUP
}
