package me.vectorx.spring.data.poi.support;

import java.util.List;

/**
 * Functional interface for providing data based on sheet index.
 *
 * @param <T> the data type
 */
@FunctionalInterface
public interface VxExcelWorksheetDataProvider<T> {
    /**
     * Returns data for the worksheet at the specified index.
     *
     * @param sheetIndex the sheet index
     * @return the data list
     */
    List<T> provide(int sheetIndex);
}
