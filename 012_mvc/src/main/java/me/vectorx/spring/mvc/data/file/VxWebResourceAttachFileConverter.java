/*
 * Turns the file resources in a conversion option into an HTTP response for download. convert
 * chooses the path: a null or empty list gives 404, more than one resource is zipped into an
 * application/zip attachment, and a single resource goes through downloadAsFile, which asks
 * extractFileDownloadInfo for a file name and content type. Exceptions that escape either path are
 * logged in convert and answered with 404. The static builder overloads pair a new converter with
 * an Option in a VxFileConversionOptions builder, optionally adding a file group id or metadata
 * id.
 */
package me.vectorx.spring.mvc.data.file;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxCompressionUtils;
import me.vectorx.spring.data.exception.VxDataException;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.file.model.VxFileConversionOptions;
import me.vectorx.spring.data.file.processor.conversion.VxFileConversionOption;
import me.vectorx.spring.data.file.processor.conversion.VxFileConverter;
import me.vectorx.spring.data.utils.resource.VxByteArrayResource;
import me.vectorx.spring.mvc.utils.VxMvcFileUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.FileUrlResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@Slf4j
public class VxWebResourceAttachFileConverter implements VxFileConverter<VxWebResourceAttachFileConverter.Option, ResponseEntity<?>> {

    /**
     * 파일 첨부 작업 옵션
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Option extends VxFileConversionOption {

        /**
         * Name offered to the client. When it is empty, the resource's own name is used; for
         * several resources its base name becomes the zip name.
         */
        private String attachmentFileName;

        /**
         * Defaults to true, which sends a Content-Disposition attachment header; false serves the
         * resource inline with only its type and length.
         */
        private Boolean attach = true;

        /**
         * Used only on the single-file path, where VxMvcFileUtils builds the Content-Disposition
         * header from it.
         */
        private HttpServletRequest request;

        private HttpServletResponse response;

    }

    @Override
    public ResponseEntity<?> convert(Option option) {
        // CollectionUtils.isEmpty treats null and an empty list alike, so both return 404 before
        // any resource is read.
        if (CollectionUtils.isEmpty(option.getFileResources())) {
            return ResponseEntity.notFound().build();
        }

        try {
            // With two or more resources the attach flag and request are ignored and the result is
            // always a zip.
            if (option.getFileResources().size() > 1) {
                return downloadAsCompression(option.getFileResources(), option.getResponse(), option.getAttachmentFileName());
            } else {
                return downloadAsFile(option.getFileResources().get(0), option.getAttachmentFileName(), option.getAttach(), option.getRequest());
            }
        } catch (Exception e) {
            // VxDataException thrown by downloadAsFile ends up here too and falls through to the
            // 404 below.
            log.error(e.getMessage(), e);
        }
        return ResponseEntity.notFound().build();
    }

    /**
     * Picks the name and type by resource kind. File-backed resources probe the path on disk,
     * VxByteArrayResource guesses from its own filename, and other kinds guess from getFilename.
     * The caller's name can supply a missing content type.
     */
    protected FileDownloadInfo extractFileDownloadInfo(Resource resource, String attachmentFileName) throws IOException {
        FileDownloadInfo downloadInfo = null;
        if (resource instanceof FileSystemResource || resource instanceof FileUrlResource) {
            downloadInfo = new FileDownloadInfo(resource.getFilename(), Files.probeContentType(Paths.get(resource.getFile().getPath())));
        } else if (resource instanceof VxByteArrayResource) {
            VxByteArrayResource byteArrResource = (VxByteArrayResource) resource;
            downloadInfo = new FileDownloadInfo(byteArrResource.getFilename(), URLConnection.guessContentTypeFromName(byteArrResource.getFilename()));
        } else if (resource instanceof ByteArrayResource) {
            // A plain Spring ByteArrayResource has no file name of its own, so the caller's name
            // stands in for both fields.
            downloadInfo = new FileDownloadInfo(attachmentFileName, attachmentFileName == null ? null : URLConnection.guessContentTypeFromName(attachmentFileName));
        } else {
            downloadInfo = new FileDownloadInfo(resource.getFilename(), URLConnection.guessContentTypeFromName(resource.getFilename()));
        }
        // Second chance when the first guess gave null. For example, a resource with no known type
        // and a caller name of "a.txt" ends up with text/plain.
        if (downloadInfo.getContentType() == null && attachmentFileName != null) {
            downloadInfo.setContentType(URLConnection.guessContentTypeFromName(attachmentFileName));
        }
        return downloadInfo;
    }

    /**
     * 파일 정보 취득 후 첨부
     *
     * @param resource           파일 리소스
     * @param attachmentFileName 첨부 파일 명
     * @param attach             파일 첨부 다운로드 (false 시 첨부 없이 ContentType 과 함께 응답)
     * @param request            HTTP 요청
     * @return HTTP 응답 (파일 첨부 정보 포함)
     */
    protected ResponseEntity<Resource> downloadAsFile(Resource resource, String attachmentFileName, Boolean attach, HttpServletRequest request) {
        // Declared outside the try so the IOException handler can reuse any type already found,
        // falling back to text/html.
        String contentType = null;
        try {

            FileDownloadInfo downloadInfo = extractFileDownloadInfo(resource, attachmentFileName);
            if (downloadInfo == null) {
                throw VxDataResponseCodes.CANNOT_DOWNLOAD_RESOURCE_TYPE.exception();
            }

            // Example: attachmentFileName "report" with a resource named "data.csv" gives
            // "report.csv". A name that already contains a dot, such as "report.v2", is kept
            // unchanged.
            String downFileName = StringUtils.isNotEmpty(attachmentFileName) ? attachmentFileName : downloadInfo.getFileName();
            String ext = FilenameUtils.getExtension(downloadInfo.getFileName());
            if (StringUtils.isNotEmpty(ext) && !StringUtils.contains(downFileName, ".")) {
                downFileName += "." + ext;
            }
            contentType = downloadInfo.getContentType();
            // Inline response: without Content-Disposition, the client decides how to show the
            // body from its Content-Type.
            if (!attach) { // 첨부해서 다운로드 하지 않고 브라우저에서 보여줌.
                return ResponseEntity.ok()
                        .header("Content-Type", contentType)
                        .header(HttpHeaders.CONTENT_LENGTH, resource.contentLength() + "")
                        .body(resource);
            }
            // UnsupportedEncodingException is itself an IOException, so this inner catch turns it
            // into a VxDataException before the outer handler can see it. That exception then
            // reaches convert, which returns 404.
            try {
                return ResponseEntity.ok()
                        .header(HttpHeaders.CONTENT_DISPOSITION, VxMvcFileUtils.getAttatchContentDispositionHeader(request, downFileName))
                        .header("Content-Type", contentType)
                        .header(HttpHeaders.CONTENT_LENGTH, resource.contentLength() + "")
                        .body(resource);
            } catch (UnsupportedEncodingException e) {
                throw new VxDataException(VxDataResponseCodes.FAIL_DOWNLOAD_FILE);
            }
        } catch (IOException e) {
            // Reached on failures such as reading contentLength or probing the file. The result is
            // 404 with a zero length, while the resource is still set as the body.
            return ResponseEntity.status(HttpStatus.NOT_FOUND)
                    .header("Content-Type", StringUtils.defaultString(contentType, "text/html"))
                    .header(HttpHeaders.CONTENT_LENGTH, "0")
                    .body(resource);
        }
    }

    /**
     * 첨부파일 두개 이상인 경우 압축 첨부
     *
     * @param resources          파일 리소스 목록
     * @param response           HTTP 응답
     * @param attachmentFileName 첨부 파일 명 (비지정 시 자동 생성)
     * @return HTTP 응답 (Content Type, bytes)
     */
    protected ResponseEntity<Resource> downloadAsCompression(List<Resource> resources, HttpServletResponse response, String attachmentFileName) {
        // Example: empty gives "compressed-resources.zip", and "photos.tar" gives "photos.zip",
        // because getBaseName drops both the directory part and the last extension.
        if (StringUtils.isEmpty(attachmentFileName)) {
            attachmentFileName = "compressed-resources.zip";
        } else {
            attachmentFileName = FilenameUtils.getBaseName(attachmentFileName) + ".zip";
        }
        try {
            // The Content-Disposition value is built by string concatenation here, not by
            // VxMvcFileUtils, so no request-dependent encoding is applied.
            return ResponseEntity.ok().
                    header(HttpHeaders.CONTENT_DISPOSITION, "attachement;filename=\"" + attachmentFileName + "\"")
                    .header("Content-Type", "application/zip")
                    .body(VxCompressionUtils.createZipResource(resources));
        } catch (Exception e) {
            // Zip failures become 500, unlike the single-file path, which returns 404.
            log.warn(e.getMessage(), e);
        }

        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
    }

    /**
     * Mutable pair of name and type, so extractFileDownloadInfo can fill in the content type after
     * construction.
     */
    @Data
    @AllArgsConstructor
    public static class FileDownloadInfo {

        private String fileName;

        private String contentType;

    }

    /**
     * Uses a null file group id and an Option built from all four arguments.
     */
    public static VxFileConversionOptions.VxFileConversionOptionsBuilder<Option, ResponseEntity<?>> builder(
            String attachmentFileName,
            Boolean attach,
            HttpServletRequest request,
            HttpServletResponse response
    ) {
        return VxFileConversionOptions.<Option, ResponseEntity<?>>builder(null, new VxWebResourceAttachFileConverter())
                .option(new Option(attachmentFileName, attach, request, response));
    }

    /**
     * Leaves the attachment name unset and forces attach to false, so the file is served inline.
     */
    public static VxFileConversionOptions.VxFileConversionOptionsBuilder<Option, ResponseEntity<?>> builder(
            String fileGrpId,
            VxFileConversionOptions.FileMetaId metaDataId,
            HttpServletRequest request,
            HttpServletResponse response
    ) {
        Option option = new Option();
        option.setRequest(request);
        option.setResponse(response);
        option.setAttach(false);
        return VxFileConversionOptions.<Option, ResponseEntity<?>>builder(null, new VxWebResourceAttachFileConverter())
                .metaDataId(metaDataId)
                .fileGrpId(fileGrpId)
                .option(option);
    }

    /**
     * Same as the first overload, but passes the file group id to the builder.
     */
    public static VxFileConversionOptions.VxFileConversionOptionsBuilder<Option, ResponseEntity<?>> builder(
            String fileGrpId,
            String attachmentFileName,
            Boolean attach,
            HttpServletRequest request,
            HttpServletResponse response
    ) {
        return VxFileConversionOptions.<Option, ResponseEntity<?>>builder(fileGrpId, new VxWebResourceAttachFileConverter())
                .option(new Option(attachmentFileName, attach, request, response));
    }

}
