/*
 * Exposes REST endpoints to upload, convert, list, serve and remove files, each passing its work
 * to the VxFileOperationManager bean. Input objects are built either by VxFileRequestUtils from a
 * multipart request or from a JSON VxFileConversionDto. They are then handed to the manager's
 * upload, convert, getMetaDatas or remove method. Both convert endpoints dispatch the same way on
 * convertedFileType ("excel", "image" or "text"). The resource endpoint converts the resources
 * uploaded in the same request, while the metaData endpoint targets stored files by fileId and
 * file numbers. Any other type throws FAIL_CONVERT_FILE.
 */
package me.vectorx.spring.management.controllers;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.utils.VxReflectionUtils;
import me.vectorx.spring.data.exception.VxDataException;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.file.VxFileOperationManager;
import me.vectorx.spring.data.file.model.VxFileConversionOptions;
import me.vectorx.spring.data.file.model.VxFileMetaData;
import me.vectorx.spring.data.file.model.VxFileMetaDataInput;
import me.vectorx.spring.data.file.model.VxFileRemoveInput;
import me.vectorx.spring.data.file.model.VxFileUploadInput;
import me.vectorx.spring.data.file.model.VxFileUploadOutput;
import me.vectorx.spring.data.file.processor.conversion.VxExcelFileToDataProcessConverter;
import me.vectorx.spring.data.file.processor.conversion.VxExcelFileToMultiSheetDataProcessConverter;
import me.vectorx.spring.data.file.processor.conversion.VxLocalImageBase64FileConvert;
import me.vectorx.spring.data.file.processor.conversion.VxLocalTextFileConvert;
import me.vectorx.spring.data.poi.convert.VxDefaultDataFormatter;
import me.vectorx.spring.management.data.file.utils.VxFileConversionDto;
import me.vectorx.spring.management.data.file.utils.VxFileRequestUtils;
import me.vectorx.spring.mvc.data.file.VxWebResourceAttachFileConverter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@RestController
public class VxFileActionController {

    /**
     * The application context can start without this bean. Every handler dereferences the field
     * without a check, though, so the bean must exist for any request to succeed.
     */
    @Autowired(required = false)
    private VxFileOperationManager fileOperationManager;

    /**
     * <pre>
     *   file upload call API
     * </pre>
     *
     * @param request
     * @return
     *
     */
    @PostMapping("/api/file/upload")
    public VxFileUploadOutput upload(MultipartHttpServletRequest request) {
        // The upload input is extracted from the multipart request, and the manager's upload
        // result is returned as the response body.
        VxFileUploadInput input = VxFileRequestUtils.forUpload(request);

        return fileOperationManager.upload(input);
    }

    /**
     * <pre>
     *   파라미터 값을 포함하여 파일 업로드 메타 데이터 포함 변환
     * </pre>
     *
     * @param request
     * @return
     *
     */
    @PostMapping("/api/file/convert/resource")
    public Object fileResourceConvert(MultipartHttpServletRequest request) {
        // Both the conversion parameters and the uploaded resources come from the multipart
        // request itself.
        VxFileConversionDto vo = VxFileRequestUtils.forConversion(request);

        // The constant is on the left, so a null convertedFileType matches no branch and reaches
        // the exception.
        if ("excel".equals(vo.getConvertedFileType())) {
            VxFileConversionOptions<?, Object> conversionInput;

            // With no sheet names or indexes, a single-sheet converter with one model class is
            // used. Otherwise a multi-sheet converter takes the sheet list and a class list.
            if (CollectionUtils.isEmpty(vo.getSheetNamesOrIndexes())) {
                conversionInput =
                        VxExcelFileToDataProcessConverter.builder(vo.getFileGrpId(),
                                vo.getStopOnError(), VxReflectionUtils.getClass(vo.getModelClassName()),
                                vo.getExcelDataPostProcessorBeanName(), vo.getExcelDataPostProcessorParameter())
                                .resources(vo.getResources())
                                .option(option -> {
                                    // Each request gets a fresh formatter. Header row index and
                                    // password are taken from the request; the metaData endpoint
                                    // does not set a password.
                                    option.setDataFormatter(new VxDefaultDataFormatter());
                                    option.setHeaderRowIndex(vo.getHeaderRowIndex());
                                    option.setPassword(vo.getPassword());
                                }).build();
            } else {
                // The model class names are comma separated and each resolves to one class, so
                // "a.A,b.B" gives two classes. An empty name passes a null list to the builder.
                List<Class<?>> classes = StringUtils.isEmpty(vo.getModelClassName()) ? null :
                        Stream.of(vo.getModelClassName().split("\\,")).map(cl -> VxReflectionUtils.getClass(cl)).collect(Collectors.toList());

                conversionInput =
                        VxExcelFileToMultiSheetDataProcessConverter.builder(vo.getFileGrpId(),
                                vo.getStopOnError(), vo.getSheetNamesOrIndexes(), classes,
                                vo.getExcelDataPostProcessorBeanName(), vo.getExcelDataPostProcessorParameter())
                                .resources(vo.getResources())
                                .option(option -> {
                                    option.setDataFormatter(new VxDefaultDataFormatter());
                                    option.setHeaderRowIndex(vo.getHeaderRowIndex());
                                    option.setPassword(vo.getPassword());
                                }).build();
            }

            // The return type is Object because the converted result depends on the converter
            // chosen.
            return fileOperationManager.convert(conversionInput);
        } else if ("image".equals(vo.getConvertedFileType())) {
            // The image branch uses only fileGrpId and the uploaded resources, with no options.
            return fileOperationManager.convert(
                    VxLocalImageBase64FileConvert.builder(vo.getFileGrpId()).resources(vo.getResources()).build());
        } else if ("text".equals(vo.getConvertedFileType())) {
            // The text branch additionally passes encodeCharset to the converter.
            return fileOperationManager
                    .convert(VxLocalTextFileConvert.builder(vo.getFileGrpId(), vo.getEncodeCharset()).resources(vo.getResources()).build());
        } else {
            // Reached for null or any unrecognised type, including a different letter case such as
            // "Excel".
            throw new VxDataException(VxDataResponseCodes.FAIL_CONVERT_FILE);
        }
    }

    /**
     * <pre>
     *   파일 메타 데이터를 포함한 변환 API
     * </pre>
     *
     * @param vo
     * @return
     *
     */
    @PostMapping("/api/file/convert/metaData")
    public Object fileMetaDataConvert(@RequestBody VxFileConversionDto vo) {
        // These file numbers, together with fileId, identify the stored files in every branch
        // below.
        List<Integer> fileNos = VxFileRequestUtils.getFileNos(vo.getFileMetaDatas());

        // Same dispatch as fileResourceConvert, but each converter is given a metadata ID instead
        // of resources.
        if ("excel".equals(vo.getConvertedFileType())) {
            VxFileConversionOptions<?, Object> conversionInput;

            if (CollectionUtils.isEmpty(vo.getSheetNamesOrIndexes())) {
                conversionInput =
                        VxExcelFileToDataProcessConverter.builder(vo.getFileGrpId(),
                                vo.getStopOnError(), VxReflectionUtils.getClass(vo.getModelClassName()),
                                vo.getExcelDataPostProcessorBeanName(), vo.getExcelDataPostProcessorParameter())
                                .metaDataId(VxFileConversionOptions.FileMetaId.builder()
                                        .fileId(vo.getFileId()).fileNos(fileNos).build())
                                .option(option -> {
                                    // Unlike the multipart path, no password is set here.
                                    option.setDataFormatter(new VxDefaultDataFormatter());
                                    option.setHeaderRowIndex(vo.getHeaderRowIndex());
                                }).build();
            } else {
                List<Class<?>> classes = StringUtils.isEmpty(vo.getModelClassName()) ? null :
                        Stream.of(vo.getModelClassName().split("\\,")).map(cl -> VxReflectionUtils.getClass(cl)).collect(Collectors.toList());

                conversionInput =
                        VxExcelFileToMultiSheetDataProcessConverter.builder(vo.getFileGrpId(),
                                vo.getStopOnError(), vo.getSheetNamesOrIndexes(), classes,
                                vo.getExcelDataPostProcessorBeanName(), vo.getExcelDataPostProcessorParameter())
                                .metaDataId(VxFileConversionOptions.FileMetaId.builder()
                                        .fileId(vo.getFileId()).fileNos(fileNos).build())
                                .option(option -> {
                                    option.setDataFormatter(new VxDefaultDataFormatter());
                                    option.setHeaderRowIndex(vo.getHeaderRowIndex());
                                }).build();
            }

            // Returns whatever the chosen converter produces.
            return fileOperationManager.convert(conversionInput);
        } else if ("image".equals(vo.getConvertedFileType())) {
            // Stored image files are located by fileId and file numbers rather than uploaded
            // resources.
            return fileOperationManager.convert(
                    VxLocalImageBase64FileConvert.builder(vo.getFileGrpId())
                            .metaDataId(VxFileConversionOptions.FileMetaId.builder()
                                    .fileId(vo.getFileId()).fileNos(fileNos).build())
                            .build());
        } else if ("text".equals(vo.getConvertedFileType())) {
            // Stored text files are read with the requested encodeCharset.
            return fileOperationManager
                    .convert(VxLocalTextFileConvert.builder(vo.getFileGrpId(), vo.getEncodeCharset())
                            .metaDataId(VxFileConversionOptions.FileMetaId.builder()
                                    .fileId(vo.getFileId()).fileNos(fileNos).build())
                            .build());
        } else {
            // Reached for null or any unrecognised type.
            throw new VxDataException(VxDataResponseCodes.FAIL_CONVERT_FILE);
        }
    }

    /**
     * <pre>
     *   파일 Id 를 통해서 파일 리스트 응답 API
     * </pre>
     *
     * @param in
     * @return
     *
     */
    @PostMapping("/api/file/list")
    public VxFileUploadOutput getFileList(@RequestBody VxFileConversionDto in) {
        // Looks up metadata by group, file ID and optional file numbers. The flag decides whether
        // additional files are included.
        List<VxFileMetaData> metaDataList = fileOperationManager
                .getMetaDatas(VxFileMetaDataInput.builder().fileGrpId(in.getFileGrpId()).fileId(in.getFileId())
                        .fileNos(in.getFileNos())
                        .includeAdditionalFiles(in.isIncludeAddtionalFiles()).build());

        // Reuses the upload output shape, echoing the requested fileId alongside the metadata
        // found.
        return VxFileUploadOutput.builder()
        		.fileId(in.getFileId())
                .fileMetaDatas(metaDataList)
                .build();
    }

    /**
     * <pre>
     *   파라미터 값을 통해서 업로드된 파일을 웹 요청응답으로 변환 (미리보기/다운로드)
     * </pre>
     *
     * @param fileId
     * @param fileNo
     * @param fileGrpId
     * @param attachmentFileName
     * @param attach
     * @param request
     * @param response
     * @return
     *
     */
    @GetMapping("/api/file/attach")
    public ResponseEntity<?> attachConvert(@RequestParam String fileId, @RequestParam Integer fileNo,
                                           @RequestParam String fileGrpId, @RequestParam String attachmentFileName,
                                           @RequestParam Integer attach,
                                           HttpServletRequest request, HttpServletResponse response) {
        // attach values above zero become true, and zero or negative values become false. The
        // converter works on the raw request and response objects. Its result is cast to
        // ResponseEntity, so any other return type throws ClassCastException.
        return (ResponseEntity<?>) fileOperationManager.convert(
                VxWebResourceAttachFileConverter.builder(fileGrpId, attachmentFileName, attach > 0, request, response)
                        .metaDataId(VxFileConversionOptions.FileMetaId.builder().fileId(fileId)
                                .fileNos((fileNo == null ? null : Arrays.asList(fileNo))).build())
                        .build());
    }

    /**
     * <pre>
     *   Api 파일 삭제 API
     * </pre>
     *
     * @param in
     * @return
     *
     */
    @PostMapping("/api/file/remove")
    public VxCoreResponseCodes fileDelete(@RequestBody VxFileConversionDto in) {
        // The file number list is turned into an Integer array. A null list stays null when passed
        // to fromMetaData.
        VxFileRemoveInput removeInput = VxFileRemoveInput.builder().fileGrpId(in.getFileGrpId())
                .fileId(in.getFileId()).files(VxFileRemoveInput.RemoveFile
                        .fromMetaData(in.getFileNos() == null ? null : in.getFileNos().toArray(new Integer[0]))).build();

        // Returns the response code reported by the manager for the removal.
        return fileOperationManager.remove(removeInput);
    }
}
