package me.vectorx.spring.mvc.tobe.xapi.excel.imports.impl;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.excel.extend.XeniReadOnlySharedStringsTable;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.util.XMLHelper;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 두 번째 판의 핸들러도 POI 의 (Xeni 가 아닌) StylesTable 로 서식 있는 숫자 셀을 읽는다.
 */
class XSSFEventModelHandler2Test {

    @Test
    void readsStyledNumberAndSharedStringWithPlainStylesTable() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            Row row = workbook.createSheet().createRow(0);
            row.createCell(0).setCellValue("pear");
            Cell amount = row.createCell(1);
            CellStyle style = workbook.createCellStyle();
            style.setDataFormat(workbook.createDataFormat().getFormat("#,##0.00"));
            amount.setCellStyle(style);
            amount.setCellValue(1234.5);
            workbook.write(out);
        }

        DataSet dataSet = new DataSet("output");
        dataSet.addColumn("name", 2, 256);
        dataSet.addColumn("amount", 2, 256);
        try (OPCPackage pkg = OPCPackage.open(new ByteArrayInputStream(out.toByteArray()))) {
            XSSFReader reader = new XSSFReader(pkg);
            XMLReader parser = XMLHelper.newXMLReader();
            parser.setContentHandler(new XSSFEventModelHandler2(dataSet, new int[] {-1, -1}, new int[] {-1, -1}, false, reader.getStylesTable(),
                    new XeniReadOnlySharedStringsTable(pkg), false, null, null, false, false, 0));
            try (InputStream sheet = reader.getSheetsData().next()) {
                parser.parse(new InputSource(sheet));
            }
        }

        assertThat(dataSet.getRowCount()).isEqualTo(1);
        assertThat(dataSet.getObject(0, 0)).isEqualTo("pear");
        assertThat(dataSet.getObject(0, 1)).isEqualTo("1,234.50");
    }
}
