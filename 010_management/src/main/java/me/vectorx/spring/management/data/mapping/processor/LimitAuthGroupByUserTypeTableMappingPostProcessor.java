package me.vectorx.spring.management.data.mapping.processor;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mapping.VxTableMappingPostProcessor;
import me.vectorx.spring.management.data.mapping.VxAuthorityGroupApprovalTableMappingModel;
import me.vectorx.spring.management.data.mapping.VxAuthorityGroupHistoryTableMappingModel;
import me.vectorx.spring.management.data.mapping.VxAuthorityGroupTableMappingModel;
import me.vectorx.spring.management.properties.VxManagementBoProperties;

/**
 * <p>
 * 사용자 유형별 권한 그룹 제한 테이블 매핑 후처리 클래스
 * </p>
 * <p>
 * 사용자 유형별 권한 그룹 제한을 사용하지 않는 경우 테이블 매핑 필드 제거
 * </p>
 */
public class LimitAuthGroupByUserTypeTableMappingPostProcessor implements VxTableMappingPostProcessor {

    @Override
    public <T> T process(T tableMappingModel) {
        // The flag is read on every call. If the management properties bean is not available, the
        // model is returned unchanged and useDvCdListVal stays mapped.
        final var properties = VxApplicationContextProvider.getBeanSafety(VxManagementBoProperties.class);
        if (properties == null) return tableMappingModel;
        // 권한 그룹 제한 처리 여부
        if (!properties.getApp().getLimitAuthGroupByUserType()) {

            // 권한 그룹
            if (tableMappingModel instanceof VxAuthorityGroupTableMappingModel authGrp) {
                // The base, history and approval authority group models all drop the column, so
                // the three tables stay consistent. Models of any other type pass through
                // untouched.
                authGrp.useDvCdListVal = null;
            }
            // 권한 그룹 이력
            else if (tableMappingModel instanceof VxAuthorityGroupHistoryTableMappingModel authGrpHist) {
                authGrpHist.useDvCdListVal = null;
            }
            // 권한 그룹 승인
            else if (tableMappingModel instanceof VxAuthorityGroupApprovalTableMappingModel authGrpApv) {
                authGrpApv.useDvCdListVal = null;
            }
        }
        return tableMappingModel;
    }

}
