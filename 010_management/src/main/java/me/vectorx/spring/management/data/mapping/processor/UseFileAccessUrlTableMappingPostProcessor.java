package me.vectorx.spring.management.data.mapping.processor;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mapping.VxTableMappingPostProcessor;
import me.vectorx.spring.management.data.mapping.VxFileTableMappingModel;
import me.vectorx.spring.management.properties.VxManagementBoProperties;

/**
 * <p>
 * 데이터 파일 접근 URL 사용 여부 테이블 매핑 후처리 클래스
 * </p>
 * <p>
 * 파일 접근 URL 정보가 사용되지 않는 경우 테이블 매핑 필드 제거
 * </p>
 */
public class UseFileAccessUrlTableMappingPostProcessor implements VxTableMappingPostProcessor {

    @Override
    public <T> T process(T tableMappingModel) {
        // Without the management properties bean, the model is returned as is and fileAccUrl stays
        // mapped.
        final var properties = VxApplicationContextProvider.getBeanSafety(VxManagementBoProperties.class);
        if (properties == null) return tableMappingModel;
        // 파일 접근 URL 처리 여부
        if (!properties.getApp().getStoreFileAccessUrl()) {

            // 파일 접근 URL
            if (tableMappingModel instanceof VxFileTableMappingModel file) {
                // Only the file model carries this column. The file group model is left alone.
                file.fileAccUrl = null;
            }
        }

        return tableMappingModel;
    }

}
