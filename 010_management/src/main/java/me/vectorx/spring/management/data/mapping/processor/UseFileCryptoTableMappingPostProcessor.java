package me.vectorx.spring.management.data.mapping.processor;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.file.config.VxDataFileConfigProperties;
import me.vectorx.spring.data.mapping.VxTableMappingPostProcessor;
import me.vectorx.spring.management.data.mapping.VxFileGroupTableMappingModel;
import me.vectorx.spring.management.data.mapping.VxFileTableMappingModel;

/**
 * <p>
 * 데이터 파일 암호화 사용 여부 테이블 매핑 후처리 클래스
 * </p>
 * <p>
 * 파일 암호화 정보가 사용되지 않는 경우 테이블 매핑 필드 제거
 * </p>
 */
public class UseFileCryptoTableMappingPostProcessor implements VxTableMappingPostProcessor {

    @Override
    public <T> T process(T tableMappingModel) {
        // This reads the data file config properties, not the management properties. If that bean
        // is missing, the crypto columns stay mapped.
        final var properties = VxApplicationContextProvider.getBeanSafety(VxDataFileConfigProperties.class);
        if (properties == null) return tableMappingModel;
        // 파일 암호화 처리 여부
        if (!properties.getCrypto().isEnabled()) {

            // 파일 그룹
            if (tableMappingModel instanceof VxFileGroupTableMappingModel fileGroup) {
                fileGroup.fileCrytMethCd = null;
            }
            // 파일
            else if (tableMappingModel instanceof VxFileTableMappingModel file) {
                // The file model drops both the method code and the key value. The group model
                // only has the method code.
                file.fileCrytMethCd = null;
                file.fileCrytKeyVal = null;
            }
        }

        return tableMappingModel;
    }

}
