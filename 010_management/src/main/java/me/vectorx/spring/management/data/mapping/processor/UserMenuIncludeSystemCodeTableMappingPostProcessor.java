package me.vectorx.spring.management.data.mapping.processor;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mapping.VxTableMappingPostProcessor;
import me.vectorx.spring.management.data.mapping.VxUserMenuTableMappingModel;
import me.vectorx.spring.management.properties.VxManagementBoProperties;

/**
 * <p>
 * 사용자 메뉴 시스템 코드 포함 테이블 매핑 후처리 클래스
 * </p>
 * <p>
 * 사용자 메뉴 시스템 코드 정보가 사용되지 않는 경우 테이블 매핑 필드 제거
 * </p>
 */
public class UserMenuIncludeSystemCodeTableMappingPostProcessor implements VxTableMappingPostProcessor {

    @Override
    public <T> T process(T tableMappingModel) {
        // Without the management properties bean, the model is returned as is and sysCd stays
        // mapped.
        final var properties = VxApplicationContextProvider.getBeanSafety(VxManagementBoProperties.class);
        if (properties == null) return tableMappingModel;
        // 사용자 메뉴 시스템 코드 포함 여부
        if (!properties.getApp().getUserMenuIncludeSystemCode()) {

            // 사용자 메뉴
            if (tableMappingModel instanceof VxUserMenuTableMappingModel userMenu) {
                // This processor is named in the annotation on VxUserMenuTableMappingModel, which
                // is the only type it changes.
                userMenu.sysCd = null;
            }
        }
        return tableMappingModel;
    }

}
