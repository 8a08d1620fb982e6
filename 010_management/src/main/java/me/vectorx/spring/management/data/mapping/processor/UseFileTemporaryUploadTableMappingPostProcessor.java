package me.vectorx.spring.management.data.mapping.processor;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mapping.VxTableMappingPostProcessor;
import me.vectorx.spring.management.data.mapping.VxFileGroupTableMappingModel;
import me.vectorx.spring.management.properties.VxManagementBoProperties;

/**
 * <p>
 * 파일 임시 업로드 사용 여부 테이블 매핑 후처리 클래스
 * </p>
 * <p>
 * 파일 임시 업로드 정보가 사용되지 않는 경우 테이블 매핑 필드 제거
 * </p>
 */
public class UseFileTemporaryUploadTableMappingPostProcessor implements VxTableMappingPostProcessor {

    @Override
    public <T> T process(T tableMappingModel) {
        // Without the management properties bean, the model is returned as is and tmpUplUseYn
        // stays mapped.
        final var properties = VxApplicationContextProvider.getBeanSafety(VxManagementBoProperties.class);
        if (properties == null) return tableMappingModel;
        // 임시 파일 업로드 처리 여부
        if (!properties.getApp().getUseTemporaryFileUpload()) {

            // 파일 그룹
            if (tableMappingModel instanceof VxFileGroupTableMappingModel fileGroup) {
                // Only the file group model has this column. File models and other types pass
                // through unchanged.
                fileGroup.tmpUplUseYn = null;
            }
        }

        return tableMappingModel;
    }

}
