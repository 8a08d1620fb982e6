/*
 * Exposes HTTP endpoints that hand file work to a file operation manager: multipart upload,
 * conversion of stored files into data, metadata listing, inline viewing and download. Upload and
 * conversion first parse the multipart request with a request utility. They then pass the built
 * input or converter options to the manager and wrap its result in an API result under the names
 * "fileInfo" and "file". View and download pick one file by group id, file id and file number from
 * the path, and turn any exception into an empty 404 HTML response.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.controllers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxReflectionUtils;
import me.vectorx.spring.data.exception.VxDataException;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.file.VxFileOperationManager;
import me.vectorx.spring.data.file.model.VxFileConversionOptions;
import me.vectorx.spring.data.file.model.VxFileMetaDataInput;
import me.vectorx.spring.data.file.processor.conversion.VxExcelFileToDataProcessConverter;
import me.vectorx.spring.data.file.processor.conversion.VxExcelFileToMultiSheetDataProcessConverter;
import me.vectorx.spring.data.file.processor.conversion.VxLocalImageBase64FileConvert;
import me.vectorx.spring.data.file.processor.conversion.VxLocalTextFileConvert;
import me.vectorx.spring.data.poi.convert.VxDefaultDataFormatter;
import me.vectorx.spring.management.data.file.utils.VxFileRequestUtils;
import me.vectorx.spring.mvc.data.file.VxWebResourceAttachFileConverter;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiFileResult;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Slf4j
@Controller
public class VxNexacroFileActionController {
    /**
     * Injection is optional, so without a manager bean this stays null; upload, convert and list
     * then throw, while view and download fall into their catch blocks and answer 404.
     */
    @Autowired(required = false)
    private VxFileOperationManager fileOperationManager;

    @RequestMapping("/api/file/upload")
    public VxXApiResult upload(MultipartHttpServletRequest request) {

        // The request utility builds the upload input from the multipart parts, and the manager's
        // result goes into the response unchanged.
        var result = this.fileOperationManager.upload(VxFileRequestUtils.forUpload(request));

        return VxXApiResultBuilder.get()
                .dataSetAsJsonString("fileInfo", "file", result)
                .build();
    }

    @PostMapping("/api/file/convert")
    public VxXApiResult fileResourceConvert(MultipartHttpServletRequest request) {

        var vo = VxFileRequestUtils.forConversion(request);

        // Each comparison puts the literal first, so a null converted type matches no branch and
        // reaches the exception at the end instead of throwing here.
        if ("excel".equals(vo.getConvertedFileType())) {
            VxFileConversionOptions<?, Object> conversionInput;

            // A null or empty sheet list selects the single-sheet converter with one model class.
            // Any listed sheet name or index selects the multi-sheet converter instead.
            if (CollectionUtils.isEmpty(vo.getSheetNamesOrIndexes())) {
                conversionInput = VxExcelFileToDataProcessConverter
                        .builder(vo.getFileGrpId(),
                                vo.getStopOnError(),
                                VxReflectionUtils.getClass(vo.getModelClassName()),
                                vo.getExcelDataPostProcessorBeanName(),
                                vo.getExcelDataPostProcessorParameter())
                        .resources(vo.getResources())
                        .option(option -> {
                            // Each conversion gets its own formatter, and the header row index
                            // comes from the request so the converter knows which row holds the
                            // column names.
                            option.setDataFormatter(new VxDefaultDataFormatter());
                            option.setHeaderRowIndex(vo.getHeaderRowIndex());
                        })
                        .build();
            } else {
                // The model class names arrive as one comma-separated string, so "a.A,b.B" yields
                // two classes in that order. Entries are not trimmed. A null or empty string
                // passes a null list rather than an empty one.
                List<Class<?>> classes = (StringUtils.isEmpty(vo.getModelClassName()))
                        ? null
                        : Stream.of(vo.getModelClassName().split("\\,"))
                        .map(cl -> VxReflectionUtils.getClass(cl))
                        .collect(Collectors.toList());

                conversionInput = VxExcelFileToMultiSheetDataProcessConverter
                        .builder(vo.getFileGrpId(),
                                vo.getStopOnError(),
                                vo.getSheetNamesOrIndexes(),
                                classes,
                                vo.getExcelDataPostProcessorBeanName(),
                                vo.getExcelDataPostProcessorParameter())
                        .resources(vo.getResources())
                        .option(option -> {
                            option.setDataFormatter(new VxDefaultDataFormatter());
                            option.setHeaderRowIndex(vo.getHeaderRowIndex());
                        })
                        .build();
            }

            // The manager's convert is called once, with whichever Excel converter the branch
            // above built.
            return VxXApiResultBuilder.get()
                    .dataSetAsJsonString("fileInfo", "file", this.fileOperationManager.convert(conversionInput))
                    .build();

        } else if ("image".equals(vo.getConvertedFileType())) {
            return VxXApiResultBuilder.get()
                    .dataSetAsJsonString("fileInfo", "file", this.fileOperationManager.convert(
                            VxLocalImageBase64FileConvert.builder(vo.getFileGrpId())
                                    .resources(vo.getResources())
                                    .build()))
                    .build();
        } else if ("text".equals(vo.getConvertedFileType())) {
            // Text conversion takes the charset named in the request.
            return VxXApiResultBuilder.get()
                    .dataSetAsJsonString("fileInfo", "file", this.fileOperationManager.convert(
                            VxLocalTextFileConvert.builder(vo.getFileGrpId(), vo.getEncodeCharset())
                                    .resources(vo.getResources())
                                    .build()
                    ))
                    .build();
        }

        // Reached for any converted type other than "excel", "image" or "text", including null.
        throw new VxDataException(VxDataResponseCodes.FAIL_CONVERT_FILE);
    }


    @RequestMapping("/api/file/list")
    public VxXApiResult fileList(@ParamVariable(name = "metaData") VxFileMetaDataInput input) {
        // Unlike upload and convert, the metadata list is returned as a variable named
        // "fileMetaData" rather than as a dataset.
        return VxXApiResultBuilder.get().variable("fileMetaData", this.fileOperationManager.getMetaDatas(input)).build();
    }

    @RequestMapping("/api/file/view/{fileGrpId}/{fileId}/{fileNo}")
    public ResponseEntity<?> view(@PathVariable String fileGrpId, @PathVariable String fileId, @PathVariable Integer fileNo, HttpServletRequest request, HttpServletResponse response) {
        try {
            // The options take a list of file numbers, so the single path number is wrapped in a
            // one-element list.
            VxFileConversionOptions.FileMetaId metaId = VxFileConversionOptions.FileMetaId.builder().fileId(fileId).fileNos(Arrays.asList(fileNo)).build();

            // The cast expects the web attach converter to produce a ResponseEntity; if it does
            // not, the ClassCastException is caught below.
            return (ResponseEntity<?>) this.fileOperationManager.convert(VxWebResourceAttachFileConverter.builder(fileGrpId, metaId, request, response).build());
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).contentType(MediaType.TEXT_HTML).build();
        }
    }

    @RequestMapping("/api/file/download/{fileGrpId}/{fileId}/{fileNo}")
    public Object download(@PathVariable String fileGrpId, @PathVariable String fileId, @PathVariable Integer fileNo, HttpServletRequest request, HttpServletResponse response) {
        try {
            // The metadata query is narrowed to the one file number, and only the first returned
            // entry is used.
            VxFileMetaDataInput input = VxFileMetaDataInput.builder().fileGrpId(fileGrpId).fileId(fileId).fileNos(Arrays.asList(fileNo)).build();
            var files = this.fileOperationManager.getMetaDatas(input);
            // Directory and stored name are joined with no separator, so the stored path must
            // already end in one. An empty result makes get(0) throw, which leads to the 404
            // below.
            var filePath = files.get(0).getFilePath() + files.get(0).getFileName();
            log.debug("download file : {}", filePath);

            // The result carries both the stored file and its original name from the metadata.
            VxXApiFileResult result = new VxXApiFileResult(new File(filePath));
            result.setOriginalName(files.get(0).getOrgName());
            return result;
        } catch (Exception e) {
            // The method returns Object so it can hand back either the file result or this 404
            // ResponseEntity.
            return ResponseEntity.status(HttpStatus.NOT_FOUND).contentType(MediaType.TEXT_HTML).build();
        }
    }


}
