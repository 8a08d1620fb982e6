/*
 * Extends the default extractor set from VxResourceInfoExtractorResolver with a multipart file
 * extractor, so multipart uploads are handled next to the built-in resource kinds.
 */
package me.vectorx.spring.mvc.data.file;

import java.util.Set;

import me.vectorx.spring.data.file.processor.extractor.VxResourceInfoExtractor;
import me.vectorx.spring.data.file.processor.extractor.VxResourceInfoExtractorResolver;

public class VxWebResourceInfoExtractorResolver implements VxResourceInfoExtractorResolver {

    @Override
    public Set<VxResourceInfoExtractor> supportedExtractors() {
        // The set from the interface default is modified in place and returned.
        Set<VxResourceInfoExtractor> supportedExtractors = VxResourceInfoExtractorResolver.super.supportedExtractors();
        // 멀티파트
        supportedExtractors.add(new VxMultipartFileResourceInfoExtractor());
        return supportedExtractors;
    }

}
