/*
 * Reads the first uploaded resource of a file conversion as an Excel sheet into row objects of a
 * model class. It can optionally hand those rows to a named post-processor bean, whose result
 * replaces the row list. The static builders pack the model class, error mode and post-processor
 * settings into an Option and attach a new converter to a file conversion options builder, leaving
 * the formatter, header row and password at their defaults. IOExceptions while reading are logged
 * and rethrown unchecked.
 */
package me.vectorx.spring.data.file.processor.conversion;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.file.model.VxFileConversionOptions;
import me.vectorx.spring.data.file.processor.conversion.excel.VxExcelDataPostProcessor;
import me.vectorx.spring.data.poi.VxExcelUtils;
import me.vectorx.spring.data.poi.convert.VxExcelDecodingOptions;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

@Slf4j
public class VxExcelFileToDataProcessConverter<T>
  implements VxFileConverter<VxExcelFileToDataProcessConverter.Option<T>, Object> {

  @Override
  public Object convert(VxExcelFileToDataProcessConverter.Option<T> option) {
    // Starts empty; a failed read throws rather than returning this list.
    List<VxExcelUtils.RowInfo> convertList = new LinkedList<>();
    try {
      // doublecheck file name '.xls'
      String fileName = option.getFileResources().get(0).getFilename();
      boolean isXls = false;
      if (
        StringUtils.isNotEmpty(fileName) &&
        StringUtils.compareIgnoreCase(FilenameUtils.getExtension(fileName), "xls") == 0
      ) {
        isXls = true;
      }

      // convert
      convertList =
        VxExcelUtils.loadSheet(
          VxExcelDecodingOptions
            .fromStream(
              option.getFileResources().get(0).getInputStream(),
              option.getModelClassName())
            .stopOnError(option.isStopOnError())
            .dataFormatter(option.getDataFormatter())
            .headerRowIndex(option.getHeaderRowIndex())
            .password(option.password)
            .isXls(isXls)
            .build()
        );

      // postProcessing if needed
      if (StringUtils.isNotEmpty(option.excelDataPostProcessorBeanName)) {
        // The bean is fetched by name from the application context, and rows are cast to T without
        // checking, so the bean must expect the same model class.
        VxExcelDataPostProcessor<T> excelDataPostProcessor = VxApplicationContextProvider
          .getBean(
            option.excelDataPostProcessorBeanName,
            VxExcelDataPostProcessor.class
          );
        if (excelDataPostProcessor != null) {
          List<T> excelReadDatas = new ArrayList<>();
          for (VxExcelUtils.RowInfo row : convertList) {
            excelReadDatas.add((T) row.getObject());
          }
          // With a post-processor, the caller receives its result rather than the row list; the
          // processor also gets the full option, including the extra parameter, and the raw rows.
          return excelDataPostProcessor.doProcess(option, excelReadDatas, convertList);
        } else {
          throw new NoSuchBeanDefinitionException(option.excelDataPostProcessorBeanName);
        }
      }
    } catch (IOException e) {
      // The message is logged and the error is passed on to the caller unchecked.
      log.error(e.getMessage());
      throw new UncheckedIOException(e);
    }

    return convertList;
  }

  /**
   * Create Builder
   *
   * @param fileGrpId file group id
   * @param stopOnError stop on error
   * @param <T> type of model
   * @return builder
   */
  public static <T> VxFileConversionOptions.VxFileConversionOptionsBuilder<Option<T>, Object> builder(
    String fileGrpId,
    boolean stopOnError,
    Class<T> modelClassName
  ) {
    // Delegates without a post-processor, so convert returns the plain row list.
    return builder(fileGrpId, stopOnError, modelClassName, null, null);
  }

  public static <T> VxFileConversionOptions.VxFileConversionOptionsBuilder<Option<T>, Object> builder(
    String fileGrpId,
    boolean stopOnError,
    Class<T> modelClassName,
    String excelDataPostProcessorBeanName,
    Object excelDataPostProcessorParameter
  ) {
    Option<T> option = new Option<>();
    option.stopOnError = stopOnError;
    option.modelClassName = modelClassName;
    option.excelDataPostProcessorBeanName = excelDataPostProcessorBeanName;
    option.excelDataPostProcessorParameter = excelDataPostProcessorParameter;
    VxExcelFileToDataProcessConverter<T> converter = new VxExcelFileToDataProcessConverter<>();
    // Each call creates its own converter instance paired with this option.
    return VxFileConversionOptions.builder(fileGrpId, converter).option(option);
  }

  /**
   * Conversion Option
   *
   * @param <T> type of model
   */
  @Data
  @AllArgsConstructor
  @NoArgsConstructor
  @EqualsAndHashCode(callSuper = false)
  public static class Option<T> extends VxFileConversionOption {

    /**
     * The true default applies only to the no-argument constructor, since both builders overwrite
     * it.
     */
    private boolean stopOnError = true;

    private Class<T> modelClassName;

    private DataFormatter dataFormatter;

    /**
     * Stays zero unless set, since the builders never assign it.
     */
    private int headerRowIndex;

    private String excelDataPostProcessorBeanName;

    private Object excelDataPostProcessorParameter;

    private String password;
  }
}
