/*
 * Declares a hook that receives the converter's option and row infos grouped under object keys,
 * and returns a result of any type.
 */
package me.vectorx.spring.data.file.processor.conversion.excel;

import java.util.List;
import java.util.Map;

import me.vectorx.spring.data.file.processor.conversion.VxExcelFileToMultiSheetDataProcessConverter;
import me.vectorx.spring.data.poi.VxExcelUtils;

/**
 * 엑셀 파일 데이터 다중시트 후처리 프로세서
 * 
 */
public interface VxExcelDataMultisheetPostProcessor {
    /**
     * Each map entry pairs one key with its list of row infos.
     */
    Object doProcess(VxExcelFileToMultiSheetDataProcessConverter.Option option, Map<Object, List<VxExcelUtils.RowInfo>> sheetRowInfos);
}
