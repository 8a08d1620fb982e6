/*
 * Writes plain sheet sections: a title, free-text header lines, the body table and footer lines.
 * Each row is taken from the shared cursor, so the sections stack downward in the order they are
 * called. Title, header and footer lines put their text in column 0 and merge it across the known
 * columns. The body reads provider pages starting at 1, writes a column-title row once after page
 * 1 is read, then writes one row per map and stops at the first empty page. Each body cell passes
 * through its column's encoder and is written either as a number or as text.
 */
package me.vectorx.spring.data.poi.generator;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import me.vectorx.spring.data.poi.VxExcelCellModel;
import me.vectorx.spring.data.poi.VxExcelCellType;
import me.vectorx.spring.data.poi.VxExcelModel;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class VxSimpleExcelCellGenerator extends VxExcelCellGenerator {


  /**
   * No styles are registered here; subclasses use this hook to add theirs.
   */
  @Override
  public void init(SXSSFWorkbook workbook, SXSSFSheet sheet) {

  }

  @Override
  public void makeTitle(SXSSFWorkbook workbook, SXSSFSheet sheet, VxExcelModel model) {
    // When the title is null or empty, no row is made and the cursor does not move.
    if (StringUtils.isEmpty(model.getTitle())) {
      return;
    }

    // This is captured before createRow advances the cursor, so the merge covers the title row
    // itself.
    int titleRowNo = this.getCurrentRow();

    Row titleRow = createRow(sheet);
    Cell titleCell = titleRow.createCell(0);
    titleCell.setCellValue(model.getTitle());

    mergeAcrossColumns(sheet, titleRowNo, model);
  }


  @Override
  public void makeHeader(SXSSFWorkbook workbook, SXSSFSheet sheet, VxExcelModel model) {
    ListUtils.defaultIfNull(model.getHeader(), Collections.emptyList()).stream().forEach(each -> {
      int rowNo = this.getCurrentRow();
      Row headerRow = createRow(sheet);
      Cell headerCell = headerRow.createCell(0);
      headerCell.setCellValue(each);
      mergeAcrossColumns(sheet, rowNo, model);
    });
  }

  /**
   * Merges the row across every known column. Columns derived later from page 1 are not known
   * before the body, and fewer than two columns leave nothing to merge.
   */
  private void mergeAcrossColumns(SXSSFSheet sheet, int rowNo, VxExcelModel model) {
    int lastColumn = ListUtils.defaultIfNull(model.getCellInfoList(), Collections.emptyList()).size() - 1;
    if (lastColumn > 0) {
      sheet.addMergedRegion(new CellRangeAddress(rowNo, rowNo, 0, lastColumn));
    }
  }


  @Override
  public void makeBody(SXSSFWorkbook workbook, SXSSFSheet sheet, VxExcelModel model) {
    List<VxExcelCellModel> bodyHeader = null;
    int index = 0;

    while (true) {
      ++index;

      List<Map<String, Object>> body = getBodyData(model, index);

      if(index==1) {
        // This is taken after page 1 is read, so derived columns count; when there are no columns,
        // an empty title row is still made.
        bodyHeader = ListUtils.defaultIfNull(model.getCellInfoList(), Collections.emptyList());
        Row header = createRow(sheet);

        int bodyHeaderSize = bodyHeader.size();

        for (int i = 0; i < bodyHeaderSize; i++) {
          VxExcelCellModel cellInfo = bodyHeader.get(i);
          Cell cell = header.createCell(i);
          cell.setCellValue(cellInfo.getHeader());
        }
      }

      // The first empty page stops the body; for example, if pages 1 and 2 have rows and page 3 is
      // empty, the rows of two pages are written.
      if (CollectionUtils.isEmpty(body)) {
        return;
      }

      int bodySize = body.size();

      for (int i = 0; i < bodySize; i++) {
        Row row = createRow(sheet);
        Map<String, Object> data = body.get(i);
        int bodyHeaderSize = bodyHeader.size();

        for (int j = 0; j < bodyHeaderSize; j++) {
          VxExcelCellModel cellInfo = bodyHeader.get(j);
          // A key missing from the row gives null, which is written as a blank or empty cell.
          Object src = data.get(cellInfo.getName());
          bindBodyCellValue(row, j, src, cellInfo);
        }
      }
    }

  }

  protected void bindBodyCellValue(Row row, int colIndex, Object src, VxExcelCellModel cellInfo) {
    Object obj = src;

    try {
      // If the encoder throws, the exception is swallowed and obj keeps the raw src value.
      if (cellInfo.getEncoder() != null) {
        obj = cellInfo.getEncoder().convert(src);
      }
    } catch (Exception e) {
    }

    if(cellInfo.getCellType().equals(VxExcelCellType.NUMERIC)) {
      Cell cell = null;

      // Emptiness is tested on the raw src, not on the encoded value, so an empty source gives a
      // blank cell whatever the encoder returns.
      if(ObjectUtils.isEmpty(src)) {
        cell = row.createCell(colIndex, CellType.BLANK);
      } else {
        cell = row.createCell(colIndex);
        // The text of the encoded value is parsed; for example, "12.5" becomes 12.5, while
        // non-numeric text makes parseDouble throw NumberFormatException out of this method.
        cell.setCellValue(Double.parseDouble(nvl(obj)));
      }

    } else {
      Cell cell = row.createCell(colIndex);
      cell.setCellValue(nvl(obj));
    }
  }

  protected static String nvl(Object src) {
    // Null becomes the empty string, and anything else becomes its toString value.
    return (String) Optional.ofNullable(src).map(Object::toString).orElse("");
  }

  @Override
  public void makeFooter(SXSSFWorkbook workbook, SXSSFSheet sheet, VxExcelModel model) {
    ListUtils.defaultIfNull(model.getFooter(), Collections.emptyList()).stream().forEach(each -> {
      int rowNo = this.getCurrentRow();
      Row footerRow = createRow(sheet);
      Cell footerCell = footerRow.createCell(0);
      footerCell.setCellValue(each);
      mergeAcrossColumns(sheet, rowNo, model);
    });
  }

  /**
   * This is an empty hook for subclasses to adjust the finished sheet.
   */
  @Override
  public void customizeSheet(SXSSFWorkbook workbook, SXSSFSheet sheet, VxExcelModel model) {

  }
}
