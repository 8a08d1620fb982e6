package me.vectorx.spring.management.data.mapping.processor;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mapping.VxTableMappingPostProcessor;
import me.vectorx.spring.management.data.mapping.VxAuthorityGroupApprovalTableMappingModel;
import me.vectorx.spring.management.data.mapping.VxAuthorityGroupHistoryTableMappingModel;
import me.vectorx.spring.management.data.mapping.VxAuthorityGroupTableMappingModel;
import me.vectorx.spring.management.properties.VxManagementBoProperties;

/**
 * <p>
 * 권한 그룹 추가 권한 사용 여부 테이블 매핑 후처리 클래스
 * </p>
 * <p>
 * 권한 그룹 추가 권한 사용 여부가 사용되지 않는 경우 테이블 매핑 필드 제거
 * </p>
 */
public class UseAdditionalAuthGroupRoleTableMappingPostProcessor implements VxTableMappingPostProcessor {

    @Override
    public <T> T process(T tableMappingModel) {
        // If the management properties bean is not available, nothing is cleared and addRolListVal
        // stays mapped on every model.
        final var properties = VxApplicationContextProvider.getBeanSafety(VxManagementBoProperties.class);
        if (properties == null) return tableMappingModel;
        // 권한 그룹 추가 권한 처리 여부
        if (!properties.getApp().getUseAdditionalAuthGroupRole()) {

            // 권한 그룹
            if (tableMappingModel instanceof VxAuthorityGroupTableMappingModel authGrp) {
                // The base, history and approval authority group models all drop the column, so
                // the three tables map the same fields. Models of any other type are returned as
                // they came in.
                authGrp.addRolListVal = null;
            }
            // 권한 그룹 이력
            else if (tableMappingModel instanceof VxAuthorityGroupHistoryTableMappingModel authGrpHist) {
                authGrpHist.addRolListVal = null;
            }
            // 권한 그룹 승인
            else if (tableMappingModel instanceof VxAuthorityGroupApprovalTableMappingModel authGrpApv) {
                authGrpApv.addRolListVal = null;
            }
        }
        return tableMappingModel;
    }

}
