/*
 * Reads a single sheet from the first file resource of the option and returns its rows as a list.
 * The extension check picks the .xls or newer decoding path. The model class, error policy, data
 * formatter, header row index and password from the option are passed to VxExcelUtils.loadSheet.
 * The static builder binds an Option and a new converter to a conversion-options builder for a
 * file group id.
 */
package me.vectorx.spring.data.file.processor.conversion;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.file.model.VxFileConversionOptions;
import me.vectorx.spring.data.poi.VxExcelUtils;
import me.vectorx.spring.data.poi.convert.VxExcelDecodingOptions;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.DataFormatter;

@Slf4j
public class VxLocalExcelFileToDataConverter implements VxFileConverter<VxLocalExcelFileToDataConverter.Option, List<VxExcelUtils.RowInfo>> {

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Option extends VxFileConversionOption {
        /**
         * True by default with the no-args constructor. The builder overwrites it with its
         * argument.
         */
        private boolean stopOnError = true;
        private Class<?> modelClassName;
        private DataFormatter dataFormatter;
        /**
         * The builder leaves these at 0 and null, so they must be set through the setters when
         * needed.
         */
        private int headerRowIndex;
        private String password;
    }

    @Override
    public List<VxExcelUtils.RowInfo> convert(Option option) {
        List<VxExcelUtils.RowInfo> convertList = new LinkedList<>();
        try {
            // The resource list must be non-empty, because only index 0 is used.
            String fileName = option.getFileResources().get(0).getFilename();
            boolean isXls = false;
            // The comparison is case-insensitive, so "DATA.Xls" is read as .xls while "data.xlsx"
            // is not.
            if (StringUtils.isNotEmpty(fileName) && StringUtils.compareIgnoreCase(FilenameUtils.getExtension(fileName), "xls") == 0) {
                isXls = true;
            }
            // No sheet selection is passed here, so which sheet is loaded is decided by loadSheet.
            convertList = VxExcelUtils.loadSheet(VxExcelDecodingOptions.fromStream(option.getFileResources().get(0).getInputStream(), option.getModelClassName())
                    .stopOnError(option.isStopOnError())
                    .dataFormatter(option.getDataFormatter())
                    .headerRowIndex(option.getHeaderRowIndex())
                    .isXls(isXls)
                    .password(option.getPassword())
                    .build());
        } catch (IOException e) {
            // On IOException the message is logged, and the exception is rethrown unchecked.
            log.error(e.getMessage());
            throw new UncheckedIOException(e);
        }
        // The list returned is the one produced by loadSheet, not the empty LinkedList created
        // above.
        return convertList;
    }

    /**
     * Only the error policy and model class are set, and the other option fields keep their
     * defaults.
     */
    public static VxFileConversionOptions.VxFileConversionOptionsBuilder<Option, List<VxExcelUtils.RowInfo>> builder(String fileGrpId, boolean stopOnError, Class<?> modelClassName) {
        Option option = new Option();
        option.stopOnError = stopOnError;
        option.modelClassName = modelClassName;
        return VxFileConversionOptions.builder(fileGrpId, new VxLocalExcelFileToDataConverter()).option(option);
    }


}
