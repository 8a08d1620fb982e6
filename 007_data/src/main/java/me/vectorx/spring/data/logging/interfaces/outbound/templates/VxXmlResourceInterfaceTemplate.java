/*
 * Reads and writes a typed object as XML in a Spring `Resource`, which subclasses set at
 * construction or swap through `updateResource`. `read` and `write` always use the resource held
 * at the time of the call.
 */
package me.vectorx.spring.data.logging.interfaces.outbound.templates;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.FileOutputStream;
import java.io.IOException;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.utils.VxXmlUtils;

import org.springframework.core.io.Resource;

public abstract class VxXmlResourceInterfaceTemplate extends VxInterfaceTemplate {
    private Resource resource;

    public VxXmlResourceInterfaceTemplate() {

    }

    public VxXmlResourceInterfaceTemplate(Resource resource) {
        this.resource = resource;
    }

    protected void updateResource(Resource resource) {
        this.resource = resource;
    }

    protected <T> T read(TypeReference<T> ref) throws JsonMappingException, JsonProcessingException, IOException {
        // A missing resource raises `CANNOT_FOUND_RESOURCE` instead of an I/O error from opening
        // the stream.
        if (resource == null || !resource.exists()) {
            throw VxCoreResponseCodes.CANNOT_FOUND_RESOURCE.exception();
        }

        try (var inputStream = resource.getInputStream()) {
            return (T) VxXmlUtils.deserialize(inputStream, ref);
        }
    }

    protected void write(Object data) throws IOException {
        // Requires a resource that resolves to a file on disk; the stream overwrites existing
        // content and is closed by try-with-resources.
        try (var os = new FileOutputStream(resource.getFile())) {
            VxXmlUtils.serialize(os, data);
        }
    }
}
