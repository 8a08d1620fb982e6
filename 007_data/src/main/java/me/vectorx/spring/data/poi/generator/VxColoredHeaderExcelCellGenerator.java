/*
 * Extends the simple generator so that the body's column-title row gets a centered cell style with
 * a solid background fill. init must run before makeBody, because it puts that style into the
 * shared style map under HEADER_STYLE_KEY; before that, the key has no entry. makeBody pages
 * through the provider like the parent. It writes the column-title row once, from the cell infos
 * known after page 1 is read, and then writes data rows until a page comes back empty.
 */
package me.vectorx.spring.data.poi.generator;

import java.util.List;
import java.util.Map;

import me.vectorx.spring.data.poi.VxExcelCellModel;
import me.vectorx.spring.data.poi.VxExcelModel;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * <pre>
 *  특징
 * - body 가 여러개라면 cellInfoList 가 없을 경우 첫 번째 body 의 Map 의 key 와 value 를 참조한다.
 * </pre>
 *
 * */
public class VxColoredHeaderExcelCellGenerator extends VxSimpleExcelCellGenerator {

  protected static final String HEADER_STYLE_KEY = "__HEADER_STYLE__";

  private short backgroundColor;


  public VxColoredHeaderExcelCellGenerator() {
    // The default fill is the 25 percent grey index from POI's indexed palette.
    this(IndexedColors.GREY_25_PERCENT.getIndex());
  }

  public VxColoredHeaderExcelCellGenerator(short color) {
    this.backgroundColor = color;

  }

  @Override
  public void init(SXSSFWorkbook workbook, SXSSFSheet sheet) {
    addCellStyle(HEADER_STYLE_KEY, createHeaderStyle(workbook));
  }

  /**
   * A new style is created per call, so calling init again replaces the map entry with a fresh
   * style object.
   */
  protected CellStyle createHeaderStyle(SXSSFWorkbook workbook) {
    CellStyle cellStyle = workbook.createCellStyle();
    cellStyle.setAlignment(HorizontalAlignment.CENTER);
    cellStyle.setFillForegroundColor(this.backgroundColor);
    cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
    return cellStyle;
  }

  @Override
  public void makeBody(SXSSFWorkbook workbook, SXSSFSheet sheet, VxExcelModel model) {
    List<VxExcelCellModel> bodyHeader = null;
    int index = 0;

    // Pages are requested as 1, 2, 3 and so on until one is empty.
    while (true) {
      ++index;

      List<Map<String, Object>> body = getBodyData(model, index);

      if(index==1) {
        // This is read after getBodyData, so cell infos derived from page 1's first map are the
        // ones used here.
        bodyHeader = model.getCellInfoList();
        Row header = createRow(sheet);

        for (int i = 0; i < bodyHeader.size(); i++) {
          VxExcelCellModel cellInfo = bodyHeader.get(i);
          Cell cell = header.createCell(i);
          cell.setCellValue(cellInfo.getHeader());
          cell.setCellStyle(getCellStyle(HEADER_STYLE_KEY));
        }
      }

      // An empty page ends the body, and the column-title row has already been written even when
      // page 1 is empty.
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
          Object src = data.get(cellInfo.getName());
          bindBodyCellValue(row, j, src, cellInfo);
        }
      }
    }
  }
}
