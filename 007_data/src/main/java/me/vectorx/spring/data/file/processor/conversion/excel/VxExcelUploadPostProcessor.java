/*
 * Declares a hook that turns an uploaded spreadsheet stream into row infos, given whether a header
 * row is present.
 */
package me.vectorx.spring.data.file.processor.conversion.excel;

import java.io.InputStream;
import java.util.List;

import me.vectorx.spring.data.poi.VxExcelUtils;

/**
 * 엑셀 파일 업로드 데이터 후처리기
 * 
 */
public interface VxExcelUploadPostProcessor {
    List<VxExcelUtils.RowInfo> doProcess(final InputStream orgFileStream, final boolean hasHeader);
}
