package me.vectorx.spring.management.data.mapping.processor;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mapping.VxTableMappingPostProcessor;
import me.vectorx.spring.management.data.mapping.VxMenuTableMappingModel;
import me.vectorx.spring.management.properties.VxManagementBoProperties;

/**
 * <p>
 * 메뉴 가이드 사용 여부 테이블 매핑 후처리 클래스
 * </p>
 * <p>
 * 메뉴 가이드 정보가 사용되지 않는 경우 테이블 매핑 필드 제거
 * </p>
 */
public class UseMenuGuideTableMappingPostProcessor implements VxTableMappingPostProcessor {

    @Override
    public <T> T process(T tableMappingModel) {
        // Without the management properties bean, the model is returned as is and mnuGuideCont
        // stays mapped.
        final var properties = VxApplicationContextProvider.getBeanSafety(VxManagementBoProperties.class);
        if (properties == null) return tableMappingModel;
        // 메뉴 가이드 처리 여부
        if (!properties.getApp().getUseMenuGuide()) {

            // 메뉴
            if (tableMappingModel instanceof VxMenuTableMappingModel menu) {
                // Only the menu model carries this column. Any other model is returned unchanged.
                menu.mnuGuideCont = null;
            }
        }

        return tableMappingModel;
    }

}
