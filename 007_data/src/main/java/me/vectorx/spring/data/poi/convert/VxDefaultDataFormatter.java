/*
 * Formats cells like POI's DataFormatter, except that a cell using one of Excel's built-in date
 * formats, such as m/d/yy, is shown as yyyy-mm-dd. Custom date formats are left unchanged.
 */
package me.vectorx.spring.data.poi.convert;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;

public class VxDefaultDataFormatter extends DataFormatter {
    @Override
    public String formatRawCellContents(double value, int formatIndex, String formatString, boolean use1904Windowing) {
        if (DateUtil.isInternalDateFormat(formatIndex)) {
            formatString = "yyyy-mm-dd";
        }
        return super.formatRawCellContents(value, formatIndex, formatString, use1904Windowing);
    }
}
