package me.vectorx.spring.data.file.processor.crypto;

import me.vectorx.spring.data.file.model.VxFileMetaData;

import org.springframework.core.io.Resource;

/**
 * 파일 데이터 암복호화 처리하는 인터페이스 입니다.
 * 
 */
public interface VxFileCryptoProcessor {

    /**
     * Processors without their own key return null; the AES processor overrides this to read the
     * configured default secret.
     */
    default String getEncryptKey() {
        return null;
    }

    /**
     * 파일 업로드 후 파일 암호화
     *
     * @param metaData - org_file 리소스 + 파일 정보
     * @return - 파일 업로드 후 암호화한 리소스 + 파일 정보
     */
    VxFileMetaData encryptResource(final VxFileMetaData metaData);

    /**
     * 파일 사용 시 파일 복호화
     *
     * @param resource - 업로드된 암호화 파일
     * @param secret   - 암호화된 파일 복호화 Secret Key
     * @return - 복호화된 리소스
     */
    Resource decryptResource(final Resource resource, final String secret);

    /**
     * 파일 사용 시 파일 복호화
     *
     * @param metaData - 파일 메타 정보
     * @return - 복호화된 리소스
     */
    Resource decryptResource(final VxFileMetaData metaData);
}
