/*
 * Turns an uploaded multipart file resource into a ResourceInfo holding the bare file name, its
 * extension and the upload's byte size. supportType declares VxMultipartFileResource as the
 * resource type this extractor handles.
 */
package me.vectorx.spring.mvc.data.file;

import me.vectorx.spring.data.file.processor.extractor.VxResourceInfoExtractor;
import me.vectorx.spring.mvc.utils.VxMultipartFileResource;

import org.apache.commons.io.FilenameUtils;
import org.springframework.core.io.Resource;

public class VxMultipartFileResourceInfoExtractor implements VxResourceInfoExtractor {
    @Override
    public Class<?> supportType() {
        return VxMultipartFileResource.class;
    }

    @Override
    public ResourceInfo extract(Resource resource) {
        // The cast depends on the resource matching supportType; any other type throws
        // ClassCastException.
        VxMultipartFileResource vxMultipartFileResource = (VxMultipartFileResource) resource;
        try {
            return ResourceInfo.builder()
                    .originName(FilenameUtils.getName(resource.getFilename()))
                    .originExt(FilenameUtils.getExtension(resource.getFilename()))
                    .originSize(vxMultipartFileResource.contentLength())
                    .build();
        } catch (IllegalArgumentException e) {
            // If FilenameUtils rejects the name, no info is produced, so callers must handle a
            // null result.
            return null;
        }
    }
}
