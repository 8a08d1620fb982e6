/*
 * Converts a field value into the text written to a cell and may throw.
 */
package me.vectorx.spring.data.poi.convert;

@FunctionalInterface
public interface VxExcelCellEncoder {

    String convert(Object value) throws Exception;

}
