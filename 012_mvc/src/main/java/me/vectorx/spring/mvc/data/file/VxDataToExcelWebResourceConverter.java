/*
 * Builds an .xlsx workbook from a list of records, a worksheet data provider or prebuilt Excel
 * models, and delivers it over HTTP. The static builders prepare an Option plus one target
 * resource. The builder variants wrap the servlet response stream, so convert writes the file
 * straight to the client and returns null. The entityBuilder variants use a ByteArrayResource, so
 * convert buffers the bytes and returns them in a ResponseEntity with download headers. convert
 * only looks at the first resource in the option's list.
 */
package me.vectorx.spring.mvc.data.file;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import me.vectorx.spring.core.io.VxOutputStreamResource;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.file.model.VxFileConversionOptions;
import me.vectorx.spring.data.file.processor.conversion.VxFileConversionOption;
import me.vectorx.spring.data.file.processor.conversion.VxFileConverter;
import me.vectorx.spring.data.poi.VxExcelCellModel;
import me.vectorx.spring.data.poi.VxExcelModel;
import me.vectorx.spring.data.poi.VxExcelUtils;
import me.vectorx.spring.data.poi.VxExcelWorkbook;
import me.vectorx.spring.data.poi.support.VxExcelWorksheetDataProvider;
import me.vectorx.spring.mvc.utils.VxMvcFileUtils;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.WritableResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;

public class VxDataToExcelWebResourceConverter<T>
        implements VxFileConverter<VxDataToExcelWebResourceConverter.Option<T>, ResponseEntity<?>> {
    /**
     * Office Open XML spreadsheet MIME type, sent as the content type on both delivery paths.
     */
    private static final String EXCEL_CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    @Override
    public ResponseEntity<?> convert(Option<T> option) {
        // The name feeds Content-Disposition on both paths, so it is checked before any workbook
        // work; because this sits outside the try, a null or blank name surfaces as Assert's
        // IllegalArgumentException rather than the conversion-failure exception.
        Assert.hasText(option.getAttachmentFileName(), "attachmentFileName is required");

        OutputStream outputStream = null;
        try {
            VxExcelWorkbook workbook;
            // Source precedence: non-empty models win, then a non-null provider, then the data
            // list; for example, an option carrying both data and a provider builds from the
            // provider and ignores data.
            if (CollectionUtils.isEmpty(option.getModels())) {
                if (option.getProvider() != null) {
                    workbook = VxExcelWorkbook.create(VxExcelModel.of(option.getProvider(), option.getCells(), option.getClazz()));
                } else {
                    workbook = VxExcelWorkbook.create(option.getData(), option.getCells(), option.getClazz());
                }
            } else {
                workbook = VxExcelWorkbook.create(option.getModels());
            }

            // An empty or null resource list fails here inside the try and is rethrown as
            // FAIL_CONVERT_FILE.
            Resource resource = option.getFileResources().get(0);
            // The ByteArrayResource only selects the buffering path; its own bytes (the single
            // zero byte from entityBuilder) are never written, and a fresh in-memory buffer
            // collects the workbook instead.
            if (resource instanceof ByteArrayResource) {
                outputStream = new ByteArrayOutputStream();
            } else if (resource instanceof WritableResource) {
                outputStream = ((WritableResource) resource).getOutputStream();
            }

            // Headers have to be set before saveSheet starts writing the body, because header
            // changes made after the response is committed are ignored by the servlet container.
            if (outputStream instanceof ServletOutputStream) {
                option.response.setHeader("Content-Disposition",
                        VxMvcFileUtils.getAttatchContentDispositionHeader(option.request, option.attachmentFileName));
                option.response.setContentType(EXCEL_CONTENT_TYPE);
            }

            // None of the builders here set password, so it is only what a caller put on the
            // Option afterwards.
            VxExcelUtils.saveSheet(workbook, outputStream, option.password);

            // The file has already been streamed into the response, so there is no entity to
            // return and the caller gets null.
            if (outputStream instanceof ServletOutputStream) {
                return null;
            } else if (outputStream instanceof ByteArrayOutputStream) {
                // Content-Length is the buffered byte count; for example, a 5120-byte workbook
                // gives the header value "5120".
                ByteArrayResource outResource = new ByteArrayResource(((ByteArrayOutputStream) outputStream).toByteArray());
                return ResponseEntity.ok()
                        .header("Content-Disposition", VxMvcFileUtils.getAttatchContentDispositionHeader(option.request, option.attachmentFileName))
                        .header("Content-Type", EXCEL_CONTENT_TYPE)
                        .header("Content-Length", outResource.contentLength() + "")
                        .body(outResource);
            } else {
                return null;
            }
        } catch (Exception e) {
            // Every failure inside the try is rethrown as the FAIL_CONVERT_FILE response-code
            // exception, with the cause attached.
            throw VxDataResponseCodes.FAIL_CONVERT_FILE.exception(e);
        } finally {
            // The servlet stream is left open for the container to manage; other streams opened
            // here are flushed and closed, and close errors are swallowed so they cannot mask the
            // result or the original exception.
            if (outputStream != null && !(outputStream instanceof ServletOutputStream)) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Streaming builder for records mapped through clazz; response.getOutputStream() is called
     * now, at build time, so a servlet IOException becomes FAIL_CONVERT_FILE before convert ever
     * runs.
     */
    public static <T> VxFileConversionOptions.VxFileConversionOptionsBuilder<Option<T>, ResponseEntity<?>> builder(
            List<T> data, Class<T> clazz, String attachmentFileName, HttpServletRequest request, HttpServletResponse response) {
        try {
            return VxFileConversionOptions.builder(null, new VxDataToExcelWebResourceConverter<T>())
                    .option(new Option<T>())
                    .resources(Arrays.asList(new VxOutputStreamResource(response.getOutputStream())))
                    .option(option -> {
                        option.setData(data);
                        option.setClazz(clazz);
                        option.setAttachmentFileName(attachmentFileName);
                        option.setRequest(request);
                        option.setResponse(response);
                    });
        } catch (IOException e) {
            throw VxDataResponseCodes.FAIL_CONVERT_FILE.exception(e);
        }
    }

    /**
     * Streaming builder for prebuilt models; T only types the Option here, since models take
     * precedence in convert.
     */
    public static <T> VxFileConversionOptions.VxFileConversionOptionsBuilder<Option<T>, ResponseEntity<?>> builder(
            List<VxExcelModel> models, String attachmentFileName, HttpServletRequest request, HttpServletResponse response) {
        try {
            return VxFileConversionOptions.builder(null, new VxDataToExcelWebResourceConverter<T>())
                    .option(new Option<T>())
                    .resources(Arrays.asList(new VxOutputStreamResource(response.getOutputStream())))
                    .option(option -> {
                        option.setModels(models);
                        option.setAttachmentFileName(attachmentFileName);
                        option.setRequest(request);
                        option.setResponse(response);
                    });
        } catch (IOException e) {
            throw VxDataResponseCodes.FAIL_CONVERT_FILE.exception(e);
        }
    }

    /**
     * Streaming builder that pulls rows from provider instead of from a ready-made list.
     */
    public static <T> VxFileConversionOptions.VxFileConversionOptionsBuilder<Option<T>, ResponseEntity<?>> builder(
            VxExcelWorksheetDataProvider<T> provider, Class<T> clazz, String attachmentFileName, HttpServletRequest request, HttpServletResponse response) {
        try {
            return VxFileConversionOptions.builder(null, new VxDataToExcelWebResourceConverter<T>())
                    .option(new Option<T>())
                    .resources(Arrays.asList(new VxOutputStreamResource(response.getOutputStream())))
                    .option(option -> {
                        option.setProvider(provider);
                        option.setClazz(clazz);
                        option.setAttachmentFileName(attachmentFileName);
                        option.setRequest(request);
                        option.setResponse(response);
                    });
        } catch (IOException e) {
            throw VxDataResponseCodes.FAIL_CONVERT_FILE.exception(e);
        }
    }

    /**
     * In-memory variant: the one-byte ByteArrayResource routes convert to the buffering path,
     * which returns a ResponseEntity; response is stored but is not written to on that path.
     */
    public static <T> VxFileConversionOptions.VxFileConversionOptionsBuilder<Option<T>, ResponseEntity<?>> entityBuilder(
            List<T> data, Class<T> clazz, String attachmentFileName, HttpServletRequest request, HttpServletResponse response) {
        return VxFileConversionOptions.builder(null, new VxDataToExcelWebResourceConverter<T>())
                .option(new Option<T>())
                .resources(Arrays.asList(new ByteArrayResource(new byte[]{0})))
                .option(option -> {
                    option.setData(data);
                    option.setClazz(clazz);
                    option.setAttachmentFileName(attachmentFileName);
                    option.setRequest(request);
                    option.setResponse(response);
                });
    }

    /**
     * In-memory variant for prebuilt models, returning the bytes as a ResponseEntity.
     */
    public static <T> VxFileConversionOptions.VxFileConversionOptionsBuilder<Option<T>, ResponseEntity<?>> entityBuilder(
            List<VxExcelModel> models, String attachmentFileName, HttpServletRequest request, HttpServletResponse response) {
        return VxFileConversionOptions.builder(null, new VxDataToExcelWebResourceConverter<T>())
                .option(new Option<T>())
                .resources(Arrays.asList(new ByteArrayResource(new byte[]{0})))
                .option(option -> {
                    option.setModels(models);
                    option.setAttachmentFileName(attachmentFileName);
                    option.setRequest(request);
                    option.setResponse(response);
                });
    }

    /**
     * Mutable holder filled by the builders' lambdas, with Lombok generating accessors,
     * equals/hashCode and an all-fields constructor; request is read on both paths for
     * Content-Disposition, response only on the streaming path.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Option<T> extends VxFileConversionOption {
        List<T> data;
        VxExcelWorksheetDataProvider<T> provider;
        Class<T> clazz;
        /**
         * Column definitions passed along with data or provider; no builder here sets them, so
         * they stay null unless a caller sets them.
         */
        List<VxExcelCellModel> cells;
        List<VxExcelModel> models;

        String attachmentFileName;
        String password;

        HttpServletRequest request;
        HttpServletResponse response;
    }
}
