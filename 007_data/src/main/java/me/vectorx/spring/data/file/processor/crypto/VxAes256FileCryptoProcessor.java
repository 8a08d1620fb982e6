package me.vectorx.spring.data.file.processor.crypto;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxEncAesUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.file.config.VxDataFileConfigProperties;
import me.vectorx.spring.data.file.model.VxFileMetaData;
import me.vectorx.spring.data.utils.resource.VxByteArrayResource;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.util.FileCopyUtils;

/**
 * AES256 파일 암호화/복호화 처리기
 * 
 */
@Slf4j
public class VxAes256FileCryptoProcessor implements VxFileCryptoProcessor {

    /**
     * AES 파일 암호화 키 조회
     * 
     * @return 암호화 키
     */
    @Override
    public String getEncryptKey() {
        // Read from the application context on every call rather than cached in a field.
        VxDataFileConfigProperties prop = VxApplicationContextProvider.getBean(VxDataFileConfigProperties.class);
        return prop.getCrypto().getDefaultSecret();
    }

    /**
     * 파일 이름, 파일 사이즈 등의 파일 정보 (org_file_name, org_file_ext, org_file_size)
     *
     * @param metaData org_file 리소스 + 파일 정보
     * @return - 파일 업로드 후 암호화한 리소스 + 파일 정보
     */
    @Override
    public VxFileMetaData encryptResource(VxFileMetaData metaData) {
        // A null resource means there is nothing to encrypt, so the metadata is returned
        // unchanged.
        if (metaData.getResource() == null) {
            return metaData;
        }

        try {
            // The whole file is read into memory before it is encrypted.
            byte[] originFileBytes = FileCopyUtils.copyToByteArray(metaData.getResource().getInputStream());
            metaData.setResource(new VxByteArrayResource(VxEncAesUtils.encodeAes256(originFileBytes, getEncryptKey()), metaData.getOrgName()));
            // The secret is stored on the metadata so that decryptResource(metaData) can decrypt
            // with it later.
            metaData.setFileCryptoSecret(getEncryptKey());
        } catch (Exception e) {
            // Any failure here, including in encryption, is reported as FAIL_UPLOAD_FILE.
            log.error(e.getMessage(), e);
            // 파일 업로드 실패
            throw VxDataResponseCodes.FAIL_UPLOAD_FILE.exception(e);
        }

        return metaData;
    }

    /**
     * 파일 복호화 처리
     * 
     * @param encryptResource 암호화된 리소스
     * @param secret          보안 키
     * @return 복호화된 리소스
     */
    @Override
    public Resource decryptResource(Resource encryptResource, String secret) {
        try {
            byte[] originFileBytes = FileCopyUtils.copyToByteArray(encryptResource.getInputStream());
            // A plain ByteArrayResource has no file name, unlike the result of the metadata
            // overload.
            return new ByteArrayResource(VxEncAesUtils.decodeAes256(originFileBytes, secret));
        } catch (Exception e) {
            // A wrong secret or corrupt data is reported as CANNOT_FOUND_FILE, not as a crypto
            // error.
            log.error(e.getMessage(), e);
            // 파일 복호화를 실패 시 파일이 없는 것으로 판단
            throw VxDataResponseCodes.CANNOT_FOUND_FILE.exception(e);
        }
    }

    @Override
    public Resource decryptResource(VxFileMetaData metaData) {
        try {
            // A null resource fails here and is also reported as CANNOT_FOUND_FILE.
            byte[] originFileBytes = FileCopyUtils.copyToByteArray(metaData.getResource().getInputStream());
            return new VxByteArrayResource(
                    VxEncAesUtils.decodeAes256(originFileBytes, metaData.getFileCryptoSecret()),
                    metaData.getOrgName());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // 파일 복호화를 실패 시 파일이 없는 것으로 판단
            throw VxDataResponseCodes.CANNOT_FOUND_FILE.exception(e);
        }
    }

}
