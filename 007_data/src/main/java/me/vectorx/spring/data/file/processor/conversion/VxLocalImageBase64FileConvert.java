/*
 * Turns each attached resource into a data URI string of the form "data:<mime
 * type>;base64,<payload>", keeping resource order. Each resource is read fully into memory, its
 * MIME type is detected from those bytes plus a name from getFileName, and TIFF images are
 * re-encoded as JPEG before Base64 encoding. A resource that fails anywhere is logged and skipped
 * rather than aborting the run, so the returned list can be shorter than the resource list and its
 * positions then no longer match. The input stream opened for each resource is closed in a finally
 * block whether or not conversion succeeded.
 */
package me.vectorx.spring.data.file.processor.conversion;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxFileUtils;
import me.vectorx.spring.core.utils.data.VxBiValue;
import me.vectorx.spring.data.file.model.VxFileConversionOptions;

import org.apache.commons.codec.binary.Base64;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

@Slf4j
public class VxLocalImageBase64FileConvert implements VxFileConverter<VxLocalImageBase64FileConvert.Option, List<String>> {

    @Override
    public List<String> convert(Option option) {
        List<String> convertList = new LinkedList<>();

        for(Resource resource: option.getFileResources()) {
            InputStream inputStream = null;
            try {
                // File system resources are opened directly from their path on disk; every other
                // kind goes through getInputStream.
                if(resource instanceof FileSystemResource) {
                    inputStream = new FileInputStream(new File(
                            resource.getFile().getPath()));

                } else {
                    inputStream = resource.getInputStream();
                }

                byte[] resourceBytes = VxFileUtils.readBytesFromStream(inputStream);
                // The original stream has already been drained into resourceBytes, so detection
                // gets a fresh stream over the same bytes.
                String mimeType = VxFileUtils.getResourceMimeType(new ByteArrayInputStream(resourceBytes), getFileName(resource));
                VxBiValue<byte[], String> convertedResourceInfo = convertUnspportedBase64ImageResource(resourceBytes, mimeType);

                // Encodes the possibly converted bytes; for example the three bytes of "ABC"
                // become the four characters "QUJD".
                String imageString = new String(Base64.encodeBase64(convertedResourceInfo.getValue1()));
                convertList.add("data:" + convertedResourceInfo.getValue2() + ";base64," + imageString);

            } catch (Exception e) {
                log.error(e.getMessage(), e);
            } finally {
                if(inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }

        return convertList;
    }

    /**
     * Prefers the full file path so MIME detection can use it; when getFile throws, as Spring
     * resources not backed by a file do, the bare filename from getFilename is used instead.
     */
    protected String getFileName(Resource resource) throws IOException {
        try {
            if (resource.getFile() != null ) {
                return resource.getFile().getPath();
            } else {
                return resource.getFilename();
            }
        } catch (Exception e) {
            //ignore
            return resource.getFilename();
        }
    }

    /**
     * Only "image/tif" and "image/tiff" are re-encoded, as JPEG labelled "image/jpg". Other types
     * pass through unchanged. If no reader decodes the TIFF, ImageIO.read returns null and write
     * throws; if no writer can write it as JPEG, an IOException is thrown. Either way convert skips
     * the resource.
     */
    protected VxBiValue<byte[], String> convertUnspportedBase64ImageResource(byte[] originResourceBytes, String mimeType) throws IOException {
        if("image/tif".equals(mimeType) || "image/tiff".equals(mimeType)) {
            try (InputStream inputStream = new ByteArrayInputStream(originResourceBytes);
                 ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                BufferedImage tif = ImageIO.read(inputStream);
                if (!ImageIO.write(tif, "jpg", outputStream)) {
                    throw new IOException("No image writer could write the image as jpg.");
                }

                return VxBiValue.of(outputStream.toByteArray(), "image/jpg");
            }
        }
        return VxBiValue.of(originResourceBytes, mimeType);
    }

    /**
     * Adds no settings beyond the common conversion options.
     */
    @Data
    public static class Option extends VxFileConversionOption {
    }

    public static VxFileConversionOptions.VxFileConversionOptionsBuilder<Option, List<String>> builder(String fileGrpId) {
        return VxFileConversionOptions.builder(fileGrpId, new VxLocalImageBase64FileConvert()).option(new Option());
    }
}
