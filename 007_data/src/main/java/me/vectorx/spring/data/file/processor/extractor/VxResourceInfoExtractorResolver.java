/*
 * Picks the first extractor whose supported type is the resource's class or a supertype of it, and
 * returns null when none fits.
 */
package me.vectorx.spring.data.file.processor.extractor;

import com.google.common.collect.Sets;

import java.util.Set;

import org.springframework.core.io.Resource;

/**
 * Resource 정보 추출기 Resolver
 * 
 */
public interface VxResourceInfoExtractorResolver {

    /**
     * A new set of fresh extractors is built on every call.
     */
    default Set<VxResourceInfoExtractor> supportedExtractors() {
        return Sets.newHashSet(
                // 파일 시스템 Resource 정보 추출기
                new VxFileSystemResourceInfoExtrator(),
                // 업로드 스트림 Resource 정보 추출기
                new VxInputStreamResourceInfoExtrator());
    }

    default VxResourceInfoExtractor resolve(Resource resource) {
        // The two supported types are unrelated classes, so at most one extractor can match and
        // the hash set's order does not matter.
        for (VxResourceInfoExtractor extractor : supportedExtractors()) {
            if (extractor.supportType().isAssignableFrom(resource.getClass())) {
                return extractor;
            }
        }
        return null;
    }
}
