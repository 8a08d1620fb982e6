/*
 * Reads the first file resource of the option as an Excel workbook and loads the chosen sheets
 * into a map of row lists, keyed as VxExcelUtils.loadMultiSheets returns them. The file is decoded
 * as legacy .xls only when its extension matches case-insensitively. When a post-processor bean
 * name is set, that Spring bean is looked up and given the option and the loaded map, and its
 * result is returned. Otherwise the map itself is returned. The static builder methods fill an
 * Option and bind it, with a new converter, to a conversion-options builder for a file group id.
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

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.file.model.VxFileConversionOptions;
import me.vectorx.spring.data.file.processor.conversion.excel.VxExcelDataMultisheetPostProcessor;
import me.vectorx.spring.data.poi.VxExcelUtils;
import me.vectorx.spring.data.poi.convert.VxExcelDecodingOptions;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.lang.NonNull;

@Slf4j
public class VxExcelFileToMultiSheetDataProcessConverter implements VxFileConverter<VxExcelFileToMultiSheetDataProcessConverter.Option, Object> {

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Option extends VxFileConversionOption {
        /**
         * Defaults to true with the no-args constructor, and the builder factories overwrite it
         * with their argument.
         */
        private boolean stopOnError = true;
        private List<Class<?>> modelClassNames;
        private DataFormatter dataFormatter;
        private String excelDataPostProcessorBeanName;
        private Object excelDataPostProcessorParameter;
        private List<Object> sheetNamesOrIndexes;
        /**
         * The builder factories set neither the header row index nor the password, so they stay 0
         * and null unless set through the setters.
         */
        private int headerRowIndex;
        private String password;
    }

    @Override
    public Object convert(Option option) {
        Map<Object, List<VxExcelUtils.RowInfo>> convertList = new HashMap<>();
        try {
            // Only the first resource is read, so the list must hold at least one resource or this
            // call fails.
            String fileName = option.getFileResources().get(0).getFilename();
            boolean isXls = false;
            // For example, "Report.XLS" has the extension "XLS" and compareIgnoreCase returns 0,
            // so isXls is true. "report.xlsx", or a resource with no filename, leaves it false.
            if (StringUtils.isNotEmpty(fileName) && StringUtils.compareIgnoreCase(FilenameUtils.getExtension(fileName), "xls") == 0) {
                isXls = true;
            }
            // The decoding options carry the first resource's stream, the model classes, the sheet
            // selection, the header row, the password and the format flag.
            convertList = VxExcelUtils.loadMultiSheets(VxExcelDecodingOptions.fromStream(option.getFileResources().get(0).getInputStream(), option.getModelClassNames())
                    .stopOnError(option.isStopOnError())
                    .dataFormatter(option.getDataFormatter())
                    .sheetNamesOrIndexes(option.sheetNamesOrIndexes)
                    .headerRowIndex(option.headerRowIndex)
                    .password(option.password)
                    .isXls(isXls)

                    .build());

            // A null or empty bean name skips post-processing and returns the raw sheet map.
            if (!StringUtils.isNotEmpty(option.excelDataPostProcessorBeanName)) {
                return convertList;
            } else {
                // getBeanSafety returns null when no matching bean is found, and that case is
                // turned into an explicit NoSuchBeanDefinitionException naming the bean.
                VxExcelDataMultisheetPostProcessor excelDataPostProcessor = VxApplicationContextProvider.getBeanSafety(option.excelDataPostProcessorBeanName, VxExcelDataMultisheetPostProcessor.class);
                if (excelDataPostProcessor == null) {
                    throw new NoSuchBeanDefinitionException(option.excelDataPostProcessorBeanName);
                }
                // The whole option is passed so the processor can read
                // excelDataPostProcessorParameter along with the sheet data.
                return excelDataPostProcessor.doProcess(option, convertList);
            }
        } catch (IOException e) {
            // On IOException the message is logged and the error is rethrown unchecked.
            log.error(e.getMessage());
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Passes null for the bean name and parameter, so convert returns the loaded map unchanged.
     */
    public static <T> VxFileConversionOptions.VxFileConversionOptionsBuilder<Option, Object> builder(String fileGrpId, boolean stopOnError, @NonNull List<Object> sheetNamesOrIndexes, List<Class<?>> modelClassNames) {
        return builder(fileGrpId, stopOnError, sheetNamesOrIndexes, modelClassNames, null, null);
    }

    public static VxFileConversionOptions.VxFileConversionOptionsBuilder<Option, Object> builder(String fileGrpId, boolean stopOnError, @NonNull List<Object> sheetNamesOrIndexes, List<Class<?>> modelClassNames, String excelDataPostProcessorBeanName, Object excelDataPostProcessorParameter) {
        Option option = new Option();
        option.stopOnError = stopOnError;
        option.modelClassNames = modelClassNames;
        option.sheetNamesOrIndexes = sheetNamesOrIndexes;
        option.excelDataPostProcessorBeanName = excelDataPostProcessorBeanName;
        option.excelDataPostProcessorParameter = excelDataPostProcessorParameter;

        VxExcelFileToMultiSheetDataProcessConverter converter = new VxExcelFileToMultiSheetDataProcessConverter();

        // Each call creates a new converter and option, so builders do not share state.
        return VxFileConversionOptions.builder(fileGrpId, converter).option(option);
    }
}
