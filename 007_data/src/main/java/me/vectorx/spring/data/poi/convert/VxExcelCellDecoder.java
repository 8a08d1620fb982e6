/*
 * Converts a cell's text into a field value and may throw.
 */
package me.vectorx.spring.data.poi.convert;

@FunctionalInterface
public interface VxExcelCellDecoder {

    Object convert(String value) throws Exception;

}
