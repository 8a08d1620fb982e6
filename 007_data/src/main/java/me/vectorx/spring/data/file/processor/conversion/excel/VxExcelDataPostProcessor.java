/*
 * Declares a hook that receives the converter's typed option, the converted data list and the raw
 * row infos, and returns any object.
 */
package me.vectorx.spring.data.file.processor.conversion.excel;

import java.util.List;

import me.vectorx.spring.data.file.processor.conversion.VxExcelFileToDataProcessConverter;
import me.vectorx.spring.data.poi.VxExcelUtils;

/**
 * 엑셀 파일 데이터 후처리 프로세서
 * 
 */
public interface VxExcelDataPostProcessor<T> {
    /**
     * Both lists are passed so an implementation can use raw row details alongside the converted
     * values.
     */
    Object doProcess(VxExcelFileToDataProcessConverter.Option<T> option, List<T> dataList, List<VxExcelUtils.RowInfo> rowInfos);
}
