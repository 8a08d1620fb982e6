package me.vectorx.spring.data.poi;

/**
 * 엑셀 셀 포맷
 */
public enum VxExcelCellType {
    /**
     * TEXT is the default chosen by every short VxExcelCellModel constructor.
     */
    TEXT,
    NUMERIC
}
