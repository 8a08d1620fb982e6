/*
 * Builds upload and conversion inputs from a multipart HTTP request. Both builders scan the parts
 * named "file-1", "file-2" and onward in index order, and wrap every uploaded part found under a
 * name as a resource. forUpload also reads a non-empty text value under the same indexed name as
 * an integer file number. Flag parameters count as true only when they equal "1". getFileNos pulls
 * the numbers back out of stored metadata.
 */
package me.vectorx.spring.management.data.file.utils;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.data.file.model.VxFileMetaData;
import me.vectorx.spring.data.file.model.VxFileUploadInput;
import me.vectorx.spring.mvc.utils.VxMultipartFileResource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.Resource;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Utils - Request with File
 */
@UtilityClass
public final class VxFileRequestUtils {
    public static final String FILE_GROUP_ID_PARAMETER_NAME = "fileGrpId";
    public static final String FILE_ID_PARAMETER_NAME = "fileId";
    public static final String SUB_DIR_PARAMETER_NAME = "subDir";
    /**
     * Indexed names are this prefix plus an index that starts at 1, e.g. "file-1".
     */
    public static final String FILE_PARAMETER_NAME_PREFIX = "file-";
    public static final String INCLUDE_ADDITIONAL_FILES_PARAMETER_NAME = "includeAddtionalFiles";
    public static final String NOT_UPDATE_FILE_NO_PARAMETER_NAME = "notUpdateFileNo";

    public static VxFileUploadInput forUpload(MultipartHttpServletRequest request) {
        final String fileGrpId = request.getParameter(FILE_GROUP_ID_PARAMETER_NAME);
        final String fileId = request.getParameter(FILE_ID_PARAMETER_NAME);
        final String subDir = request.getParameter(SUB_DIR_PARAMETER_NAME);
        // Only the exact string "1" gives true, so a missing parameter, "true" or "Y" all give
        // false.
        boolean includeAddtionalFiles = "1".equals(request.getParameter(INCLUDE_ADDITIONAL_FILES_PARAMETER_NAME));
        boolean notUpdateFileNo = "1".equals(request.getParameter(NOT_UPDATE_FILE_NO_PARAMETER_NAME));

        // 파일이 Array 형태로 넘어오게 된 경우도 고려해서 구현
        VxFileUploadInput.UploadFile uploadFiles = new VxFileUploadInput.UploadFile();
        List<Resource> resources = new ArrayList<>();
        List<Integer> fileNos = new ArrayList<>();

        int i = 0;
        // The index goes up before it is first used, so the scan starts at 1, and the do-while
        // always checks index 1 even when it is absent.
        do {
            i++;
            // One name can carry several parts when files are sent as an array, and each one is
            // added in the order it arrived.
            if (request.getMultiFileMap().get(FILE_PARAMETER_NAME_PREFIX + i) != null) {
                List<MultipartFile> files = request.getMultiFileMap().get(FILE_PARAMETER_NAME_PREFIX + i);
                for (MultipartFile file : files) {
                    resources.add(new VxMultipartFileResource(file));
                }
            }

            if (StringUtils.isNotEmpty(request.getParameter(FILE_PARAMETER_NAME_PREFIX + i))) {
                // A non-numeric value under an indexed name makes Integer.parseInt throw
                // NumberFormatException.
                Integer number = Integer.parseInt(request.getParameter(FILE_PARAMETER_NAME_PREFIX + i));
                fileNos.add(number);
            }
        } while (request.getMultiFileMap().get(FILE_PARAMETER_NAME_PREFIX + (i + 1)) != null || !StringUtils.isEmpty(request.getParameter(FILE_PARAMETER_NAME_PREFIX + (i + 1))));

        uploadFiles.setResources(resources);
        uploadFiles.setFileNos(fileNos);

        return VxFileUploadInput.builder()
                .fileGrpId(fileGrpId)
                .fileId(fileId)
                .files(VxFileUploadInput.UploadFile.ofResourceAndMetaData(fileNos, resources))
                .subDir(subDir)
                .includeAddtionalFiles(includeAddtionalFiles)
                .notUpdateFileNo(notUpdateFileNo)
                .build();
    }

    /**
     * The builder is chosen by convertedFileType. "excel" adds the sheet-reading options, "text"
     * adds the charset, and any other value, null included, carries only the group id, the type
     * and the resources.
     */
    public static VxFileConversionDto forConversion(MultipartHttpServletRequest request) {
        final String convertedFileType = request.getParameter("convertedFileType");
        final String fileGrpId = request.getParameter(FILE_GROUP_ID_PARAMETER_NAME);

        // 파일이 Array 형태로 넘어오게 된 경우도 고려해서 구현
        List<Resource> resources = new ArrayList<>();

        int i = 0;
        do {
            i++;
            if (request.getMultiFileMap().get(FILE_PARAMETER_NAME_PREFIX + i) != null) {
                List<MultipartFile> files = request.getMultiFileMap().get(FILE_PARAMETER_NAME_PREFIX + i);
                for (MultipartFile file : files) {
                    resources.add(new VxMultipartFileResource(file));
                }
            }

        } while (request.getMultiFileMap().get(FILE_PARAMETER_NAME_PREFIX + (i + 1)) != null);

        if ("excel".equals(convertedFileType)) {
            // Boolean.parseBoolean gives false for null or for anything but "true" in any letter
            // case.
            Boolean stopOnError = Boolean.parseBoolean(request.getParameter("stopOnError"));
            String modelClassName = request.getParameter("modelClassName");
            String excelDataPostProcessorBeanName = request.getParameter("excelDataPostProcessorBeanName");
            String excelDataPostProcessorParameter = request.getParameter("excelDataPostProcessorParameter");
            String sheetNamesOrIndexesString = request.getParameter("sheetNamesOrIndexes");
            // The header row is 0 when the parameter is missing or empty, and a non-numeric value
            // throws NumberFormatException.
            Integer headerRowIndex = StringUtils.isNotEmpty(request.getParameter("headerRowIndex")) ? Integer.parseInt(request.getParameter("headerRowIndex")) : 0;
            String password = request.getParameter("password");
            List<Object> sheetNamesOrIndexes = null;
            try {
                // The value is read as a JSON array that may mix names and indexes, e.g.
                // ["Sheet1", 2]. Any failure, a null input included, leaves the list null.
                sheetNamesOrIndexes = VxJsonUtils.deserialize(sheetNamesOrIndexesString, new TypeReference<List<Object>>() {
                });
            } catch (Exception ignore) {
            }

            return VxFileConversionDto.builder()
                    .fileGrpId(fileGrpId)
                    .convertedFileType(convertedFileType)
                    .stopOnError(stopOnError)
                    .modelClassName(modelClassName)
                    .excelDataPostProcessorBeanName(excelDataPostProcessorBeanName)
                    .excelDataPostProcessorParameter(excelDataPostProcessorParameter)
                    .sheetNamesOrIndexes(sheetNamesOrIndexes)
                    .headerRowIndex(headerRowIndex)
                    .password(password)
                    .resources(resources)
                    .build();
        } else if ("text".equals(convertedFileType)) {
            final String encodeCharset = request.getParameter("encodeCharset");
            return VxFileConversionDto.builder()
                    .fileGrpId(fileGrpId)
                    .convertedFileType(convertedFileType)
                    .encodeCharset(encodeCharset)
                    .resources(resources)
                    .build();
        } else {
            return VxFileConversionDto.builder()
                    .fileGrpId(fileGrpId)
                    .convertedFileType(convertedFileType)
                    .resources(resources)
                    .build();
        }
    }

    public static List<Integer> getFileNos(List<VxFileMetaData> metadatas) {
        // One number per metadata entry, in list order. A null list throws NullPointerException.
        return metadatas.stream()
                .map(VxFileMetaData::getFileNo)
                .collect(Collectors.toList());
    }
}
