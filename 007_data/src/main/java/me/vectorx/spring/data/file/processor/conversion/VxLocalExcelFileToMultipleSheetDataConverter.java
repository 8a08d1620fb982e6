/*
 * Reads the first attached resource as an Excel workbook and returns its rows grouped per sheet,
 * as loaded by VxExcelUtils.loadMultiSheets. convert decides between the old binary format and the
 * XML format from the file extension, then passes the stream together with every Option setting
 * into one VxExcelDecodingOptions build. The static builder creates an Option, wraps it with a new
 * converter instance, and hands back a VxFileConversionOptions builder for the caller to finish.
 */
package me.vectorx.spring.data.file.processor.conversion;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.file.model.VxFileConversionOptions;
import me.vectorx.spring.data.poi.VxExcelUtils;
import me.vectorx.spring.data.poi.VxExcelUtils.RowInfo;
import me.vectorx.spring.data.poi.convert.VxExcelDecodingOptions;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

@Slf4j
public class VxLocalExcelFileToMultipleSheetDataConverter implements VxFileConverter<VxLocalExcelFileToMultipleSheetDataConverter.Option, Map<Object, List<RowInfo>>> {

    @Override
    public Map<Object, List<RowInfo>> convert(Option option) {
        Map<Object, List<RowInfo>> convertList = new HashMap<>();
        try {
            // Only the first resource is read and any further ones are ignored; an empty resource
            // list fails here with IndexOutOfBoundsException.
            String filename = option.getFileResources().get(0).getFilename();
            boolean isXls = false;
            if(StringUtils.isNotEmpty(filename)) {
                // The extension is compared case-insensitively, so "report.XLS" gives "XLS",
                // compareIgnoreCase returns 0 and isXls is true, while "report.xlsx" leaves it
                // false; a null or empty filename also keeps it false.
                isXls = (0 == StringUtils.compareIgnoreCase("xls", FilenameUtils.getExtension(filename)));
            }
            convertList = VxExcelUtils.loadMultiSheets(
                    VxExcelDecodingOptions
                            .fromStream(option.getFileResources().get(0).getInputStream(), option.getModelClassNames())
                            .stopOnError(option.isStopOnError())
                            .dataFormatter(option.getDataFormatter())
                            .sheetNamesOrIndexes(option.sheetNamesOrIndexes)
                            .headerRowIndex(option.getHeaderRowIndex())
                    .isXls(isXls)
                    .password(option.password)
                    .build());
        } catch (IOException e) {
            // On IOException the error is logged and rethrown unchecked, so the caller does not
            // mistake a read failure for an empty workbook.
            log.error(e.getMessage(), e);
            throw new UncheckedIOException(e);
        }

        return convertList;
    }

    /**
     * Only stopOnError, the model classes and the sheet selectors are filled in here, so
     * headerRowIndex stays 0 (the first row) and password stays null.
     */
    public static VxFileConversionOptions.VxFileConversionOptionsBuilder<Option, Map<Object, List<RowInfo>>> builder(String fileGrpId, boolean stopOnError, List<Class<?>> modelClassNames, List<Object> sheetNamesOrIndexes) {
        Option option = new Option();
        option.setStopOnError(stopOnError);
        option.setModelClassNames(modelClassNames);
        option.sheetNamesOrIndexes = sheetNamesOrIndexes;
        return VxFileConversionOptions.builder(fileGrpId, new VxLocalExcelFileToMultipleSheetDataConverter()).option(option);
    }

    /**
     * Adds sheet selection, header row and password settings on top of the single-sheet
     * converter's options; stopOnError and dataFormatter are read from the inherited part.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Option extends VxLocalExcelFileToDataConverter.Option {

        /**
         * Names or zero-based indexes of the sheets to load; passed to the decoding options
         * unchanged.
         */
        private List<Object> sheetNamesOrIndexes;
        /**
         * Model classes handed to the decoder alongside the stream.
         */
        private List<Class<?>> modelClassNames;

        /**
         * default header row is 0 (first row).
         */
        private int headerRowIndex;

        /**
         * password for protected excel file.
         */
        private String password;

    }

}
