package me.vectorx.spring.mvc.tobe.xapi.excel.extend;

import org.apache.poi.xssf.model.StylesTable;

/**
 * 스타일 표 (POI StylesTable) 에 스타일 번호로 표시 형식을 찾는 메소드를 더한다.
 */
public class XeniStylesTable extends StylesTable {

    public short getDataFormat(int styleIndex) {
        return getStyleAt(styleIndex).getDataFormat();
    }

    public String getDataFormatString(short formatIndex) {
        return getNumberFormatAt(formatIndex);
    }
}
