/*
 * Base for generators that fill a streaming sheet one section at a time; subclasses implement
 * init, title, header, body, footer and sheet customizing. Two pieces of state are shared by every
 * section: a map of named cell styles and a row cursor. createRow hands out rows in order from
 * that cursor, so sections stack without overlap, and addCurrentRow skips one row. getBodyData
 * fetches one provider page, fills in the cell infos from page 1 when none are set, and then
 * normalizes the rows against those cell infos.
 */
package me.vectorx.spring.data.poi.generator;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import me.vectorx.spring.data.poi.VxExcelModel;
import me.vectorx.spring.data.poi.support.VxExcelConversionSupport;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

@Getter
public abstract class VxExcelCellGenerator {

  private Map<String, CellStyle> cellStyleMap = new HashMap<>();

  /**
   * This is the index of the next row createRow will make; it starts at 0, so the first row made
   * is row 0.
   */
  private int currentRow = 0;

  protected void addCellStyle(String key, CellStyle value) {
    this.cellStyleMap.put(key, value);
  }

  protected CellStyle getCellStyle(String key) {
    return this.cellStyleMap.get(key);
  }

  public abstract void init(SXSSFWorkbook workbook, SXSSFSheet sheet);

  public abstract void makeTitle(SXSSFWorkbook workbook, SXSSFSheet sheet, VxExcelModel model);

  public abstract void makeHeader(SXSSFWorkbook workbook, SXSSFSheet sheet, VxExcelModel model);

  public abstract void makeBody(SXSSFWorkbook workbook, SXSSFSheet sheet, VxExcelModel model);

  protected List<Map<String, Object>> getBodyData(VxExcelModel model, int index) {
    List<?> result = model.getProvider().provide(index);

    // This must run before normalizing, so that page 1 is normalized with the cell infos just
    // derived from it.
    generateCellInfoList(model, result, index);

    return VxExcelConversionSupport.normalizeWorksheetData(result, model.getCellInfoList());
  }

  // Derives the cell info list from the first row of the first page when none is configured
  private void generateCellInfoList(VxExcelModel model, List<?> result, int index) {
    if(!ObjectUtils.defaultIfNull(model.getCellInfoList(), Collections.emptyList()).isEmpty()) {
      return;
    }

    // Only page 1 may set the columns, so later pages are read against the same columns.
    if(index!=1) {
      return;
    }

    if(CollectionUtils.isEmpty(result)) {
      return;
    }

    Object firstRowData = result.get(0);

    // If the first row is not a map, the cell info list stays unset.
    if(!(firstRowData instanceof Map)) {
      return;
    }

    model.setCellInfoList(VxExcelConversionSupport.createCellInfosFromMapData((Map) firstRowData));
  }

  public abstract void makeFooter(SXSSFWorkbook workbook, SXSSFSheet sheet, VxExcelModel model);

  public abstract void customizeSheet(SXSSFWorkbook workbook, SXSSFSheet sheet, VxExcelModel model);

  protected SXSSFRow createRow(SXSSFSheet sheet) {
    // The post-increment returns the row at the cursor and then advances it; for example, cursor 3
    // makes row 3 and leaves the cursor at 4.
    return sheet.createRow(this.currentRow++);
  }

  public void addCurrentRow() {
    this.currentRow++;
  }
}
