package me.vectorx.spring.mvc.tobe.xapi.excel.extend;

import org.apache.poi.ss.usermodel.DataFormatter;

/**
 * 셀 값 표시용 포매터 (POI DataFormatter).
 */
public class XeniDataFormatter extends DataFormatter {
}
