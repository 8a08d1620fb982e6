package me.vectorx.spring.management.data.mapping.processor;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mapping.VxTableMappingPostProcessor;
import me.vectorx.spring.management.data.mapping.VxUserApprovalTableMappingModel;
import me.vectorx.spring.management.properties.VxManagementBoProperties;

/**
 * <p>
 * 사용자 승인 추가 정보 값 사용 여부 테이블 매핑 후처리 클래스
 * </p>
 * <p>
 * 사용자 승인 추가 정보 값이 사용되지 않는 경우 테이블 매핑 필드 제거
 * </p>
 */
public class UseUserApprovalAddInfoTableMappingPostProcessor implements VxTableMappingPostProcessor {

    @Override
    public <T> T process(T tableMappingModel) {
        // Without the management properties bean, the model is returned as is and addInfVal stays
        // mapped.
        final var properties = VxApplicationContextProvider.getBeanSafety(VxManagementBoProperties.class);
        if (properties == null) return tableMappingModel;
        // 사용자 승인 추가 정보 값 사용 처리 여부
        if (!properties.getApp().getUseUserApprovalAddInfo()) {

            // 사용자 승인 정보
            if (tableMappingModel instanceof VxUserApprovalTableMappingModel userApv) {
                // This processor is named in the annotation on VxUserApprovalTableMappingModel,
                // which is the only type it changes.
                userApv.addInfVal = null;
            }
        }

        return tableMappingModel;
    }

}
