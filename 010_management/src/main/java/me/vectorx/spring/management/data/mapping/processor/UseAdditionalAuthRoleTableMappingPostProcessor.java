package me.vectorx.spring.management.data.mapping.processor;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mapping.VxTableMappingPostProcessor;
import me.vectorx.spring.management.data.mapping.VxAuthorityApprovalTableMappingModel;
import me.vectorx.spring.management.data.mapping.VxAuthorityHistoryTableMappingModel;
import me.vectorx.spring.management.data.mapping.VxAuthorityTableMappingModel;
import me.vectorx.spring.management.properties.VxManagementBoProperties;

/**
 * <p>
 * 권한 추가 권한 사용 여부 테이블 매핑 후처리 클래스
 * </p>
 * <p>
 * 권한 추가 권한 사용 여부가 사용되지 않는 경우 테이블 매핑 필드 제거
 * </p>
 */
public class UseAdditionalAuthRoleTableMappingPostProcessor implements VxTableMappingPostProcessor {

    @Override
    public <T> T process(T tableMappingModel) {
        // If the management properties bean is not available, nothing is cleared and addRolListVal
        // stays mapped on the authority models.
        final var properties = VxApplicationContextProvider.getBeanSafety(VxManagementBoProperties.class);
        if (properties == null) return tableMappingModel;
        // 권한 추가 권한 처리 여부
        if (!properties.getApp().getUseAdditionalAuthRole()) {

            // 권한
            if (tableMappingModel instanceof VxAuthorityTableMappingModel auth) {
                // The authority, authority history and authority approval models are treated
                // alike, so the three tables stay consistent. Other types are returned unchanged.
                auth.addRolListVal = null;
            }
            // 권한 이력
            else if (tableMappingModel instanceof VxAuthorityHistoryTableMappingModel authHist) {
                authHist.addRolListVal = null;
            }
            // 권한 승인
            else if (tableMappingModel instanceof VxAuthorityApprovalTableMappingModel authApv) {
                authApv.addRolListVal = null;
            }
        }
        return tableMappingModel;
    }

}
