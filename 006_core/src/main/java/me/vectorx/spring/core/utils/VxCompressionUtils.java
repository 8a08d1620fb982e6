package me.vectorx.spring.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.experimental.UtilityClass;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.util.StreamUtils;

@UtilityClass
public class VxCompressionUtils {

    /**
     * Zips the resources in memory, one entry per resource named by its file name.
     */
    public static Resource createZipResource(List<Resource> resources) throws IOException {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(byteOutputStream)) {
            for (Resource resource : resources) {
                zipOutputStream.putNextEntry(new ZipEntry(resource.getFilename()));
                try (InputStream inputStream = resource.getInputStream()) {
                    StreamUtils.copy(inputStream, zipOutputStream);
                }
                zipOutputStream.closeEntry();
            }
        }
        return new ByteArrayResource(byteOutputStream.toByteArray());
    }
}
