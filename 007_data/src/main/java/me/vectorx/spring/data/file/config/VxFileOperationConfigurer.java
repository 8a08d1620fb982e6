/*
 * Supplies each pluggable component of the file pipeline through a default method. These
 * components cover target path, resource info extraction, policy checking, encryption, naming,
 * resource and metadata storage, resource converters and access URLs. An implementer overrides
 * only the components it wants to replace and inherits the rest. Each default builds a new
 * instance per call.
 */
package me.vectorx.spring.data.file.config;

import java.util.ArrayList;
import java.util.List;

import me.vectorx.spring.data.file.processor.checker.VxDefaultResourcePolicyChecker;
import me.vectorx.spring.data.file.processor.checker.VxResourcePolicyChecker;
import me.vectorx.spring.data.file.processor.crypto.VxCompositeFileCryptoProcessor;
import me.vectorx.spring.data.file.processor.crypto.VxFileCryptoProcessor;
import me.vectorx.spring.data.file.processor.extractor.VxResourceInfoExtractorResolver;
import me.vectorx.spring.data.file.processor.naming.VxFileNamingStretagy;
import me.vectorx.spring.data.file.processor.naming.VxPolicyBasedFileNamingStretagy;
import me.vectorx.spring.data.file.processor.resource.VxFileResourceConverter;
import me.vectorx.spring.data.file.processor.storage.VxFileMetaDataStorage;
import me.vectorx.spring.data.file.processor.storage.VxFileResourceStorage;
import me.vectorx.spring.data.file.processor.storage.VxLocalFileResourceStorage;
import me.vectorx.spring.data.file.processor.target.VxPolicyBasedTargetPathStretagy;
import me.vectorx.spring.data.file.processor.target.VxTargetPathStretagy;
import me.vectorx.spring.data.file.processor.url.VxDefaultFileAccessUrlResolver;
import me.vectorx.spring.data.file.processor.url.VxFileAccessUrlResolver;

public interface VxFileOperationConfigurer {
    default VxTargetPathStretagy fileTargetPathStretagy() {
        return new VxPolicyBasedTargetPathStretagy();
    }

    default VxResourceInfoExtractorResolver resourceInfoExtractorResolver() {
        // An anonymous instance that overrides nothing, so it relies entirely on the behavior
        // VxResourceInfoExtractorResolver itself provides.
        return new VxResourceInfoExtractorResolver() {
        };
    }

    default VxResourcePolicyChecker resourcePolicyChecker() {
        return new VxDefaultResourcePolicyChecker();
    }

    default VxFileCryptoProcessor fileCryptoProcessor() {
        return new VxCompositeFileCryptoProcessor();
    }

    default VxFileNamingStretagy fileNamingStretagy() {
        return new VxPolicyBasedFileNamingStretagy();
    }

    default VxFileResourceStorage fileResourceStorage() {
        // Files go to local storage unless an implementer overrides this method.
        return new VxLocalFileResourceStorage();
    }

    default VxFileMetaDataStorage fileMetaDataStorage() {
        // No metadata storage by default. Callers receive null unless an implementer supplies one.
        return null;
    }

    default List<VxFileResourceConverter> fileResourceConverters() {
        // Starts empty and mutable, so no converters are registered by default.
        return new ArrayList<>();
    }

    default VxFileAccessUrlResolver fileAccessUrlResolver() {
        return new VxDefaultFileAccessUrlResolver();
    }
}
