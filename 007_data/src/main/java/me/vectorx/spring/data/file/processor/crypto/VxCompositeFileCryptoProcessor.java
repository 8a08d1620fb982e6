/*
 * Wraps the AES-256 processor behind a global switch. Each method first fetches the file config
 * bean from the application context on every call and returns the input untouched when crypto is
 * disabled. When it is enabled, encryption and metadata-based decryption are delegated only for
 * the ASE256 crypto type. The resource-plus-secret overload delegates whenever a non-empty secret
 * is given. In every other case the resource passes through unchanged.
 */
package me.vectorx.spring.data.file.processor.crypto;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.file.config.VxDataFileConfigProperties;
import me.vectorx.spring.data.file.model.VxFileCryptoType;
import me.vectorx.spring.data.file.model.VxFileMetaData;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.Resource;

/**
 * 파일을 암호화해서 저장하고, 사용 시 복호화하여 사용하는 파일 암호화 프로세서입니다.
 * 
 */
public class VxCompositeFileCryptoProcessor implements VxFileCryptoProcessor {

    /**
     * One shared delegate serves all calls; it has no fields and reads its key from config on each
     * call.
     */
    private final VxAes256FileCryptoProcessor aes256FileCryptoProcessor = new VxAes256FileCryptoProcessor();

    /**
     * 파일 이름, 파일 사이즈 등의 파일 정보 (org_file_name, org_file_ext, org_file_size)
     * 
     * @param metaData org_file 리소스 + 파일 정보
     * @return - 파일 업로드 후 암호화한 리소스 + 파일 정보
     */
    @Override
    public VxFileMetaData encryptResource(VxFileMetaData metaData) {

        VxDataFileConfigProperties prop = VxApplicationContextProvider
                .getBean(VxDataFileConfigProperties.class);

        if (!prop.getCrypto().isEnabled()) {
            return metaData;
        }

        // Metadata with any other crypto type, or none, is stored as given without encryption.
        if (VxFileCryptoType.ASE256.equals(metaData.getFileCryptoType())) {
            return aes256FileCryptoProcessor.encryptResource(metaData);
        }

        return metaData;
    }

    @Override
    public Resource decryptResource(Resource resource, String secret) {

        VxDataFileConfigProperties prop = VxApplicationContextProvider
                .getBean(VxDataFileConfigProperties.class);

        if (!prop.getCrypto().isEnabled()) {
            return resource;
        }

        // A null or empty secret is treated as an unencrypted file, so the raw resource is
        // returned.
        if (StringUtils.isNotEmpty(secret)) {
            return aes256FileCryptoProcessor.decryptResource(resource, secret);
        }

        return resource;
    }

    @Override
    public Resource decryptResource(VxFileMetaData metaData) {

        VxDataFileConfigProperties prop = VxApplicationContextProvider
                .getBean(VxDataFileConfigProperties.class);

        if (!prop.getCrypto().isEnabled()) {
            return metaData.getResource();
        }

        // This runs before the type check, so metadata without a resource returns null and never
        // reaches the delegate, which would dereference it.
        if (metaData.getResource() == null) {
            return metaData.getResource();
        }

        // The stored crypto type, not the config, decides whether decryption runs, so files saved
        // without ASE256 stay readable.
        if (VxFileCryptoType.ASE256.equals(metaData.getFileCryptoType())) {
            return aes256FileCryptoProcessor.decryptResource(metaData);
        }

        return metaData.getResource();
    }
}
