package me.vectorx.spring.autoconfigure.web.tobe;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;

import me.vectorx.spring.mvc.tobe.utils.VxXApiUtils;
import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformHttpClient;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformRequest;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 그리드 엑셀 가져오기/내보내기를 GridExportImportServlet(vx.mvc.tobe.excel.export-import-url)과
 * VxExcelExportController 로 HTTP 로 확인한다.
 */
@SpringBootTest(classes = VxXApiTestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"spring.config.import=classpath:vx-core.yml,classpath:vx-mvc-tobe.yml", "server.error.include-message=always",
                "vx.mvc.tobe.excel.use-download-origin-header=true"})
class VxXApiExcelHttpTest {

    @LocalServerPort
    int port;

    private final TestRestTemplate rest = new TestRestTemplate();

    @Test
    void uploadedSheetComesBackAsDataSetOfItsHeaderAndRows() throws Exception {
        byte[] xlsx;
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.createSheet("fruits");
            Row header = sheet.createRow(0);
            String[] names = {"name", "amount", "day", "note"};
            for (int i = 0; i < names.length; i++) {
                header.createCell(i).setCellValue(names[i]);
            }
            Row first = sheet.createRow(1);
            first.createCell(0).setCellValue("pear");
            styled(first.createCell(1), workbook, "#,##0.00").setCellValue(1234.5);
            styled(first.createCell(2), workbook, "yyyy-mm-dd").setCellValue(LocalDate.of(2024, 3, 15));
            Row second = sheet.createRow(2);
            second.createCell(0).setCellValue("pear");
            second.createCell(1).setCellValue(7);
            second.createCell(3).setCellValue("ripe");
            workbook.write(out);
            xlsx = out.toByteArray();
        }
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("file", new ByteArrayResource(xlsx) {
            @Override
            public String getFilename() {
                return "fruits.xlsx";
            }
        });

        PlatformData answer = upload(form);

        assertThat(answer.getVariableList().get("ErrorCode").getObject()).isEqualTo(0);
        DataSet output = answer.getDataSet("output");
        assertThat(output.getColumnCount()).isEqualTo(4);
        assertThat(output.getColumn(3).getName()).isEqualTo("note");
        assertThat(output.getRowCount()).isEqualTo(2);
        assertThat(new Object[] {output.getObject(0, 0), output.getObject(0, 1), output.getObject(0, 2), output.getObject(0, 3)})
                .containsExactly("pear", "1,234.50", "2024-03-15", null);
        assertThat(new Object[] {output.getObject(1, 0), output.getObject(1, 1), output.getObject(1, 2), output.getObject(1, 3)})
                .containsExactly("pear", "7", null, "ripe");
    }

    @Test
    void uploadWithoutFileIsAnsweredWithErrorCodeAndMessage() throws Exception {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("note", "no file here");

        PlatformData answer = upload(form);

        assertThat(answer.getVariableList().get("ErrorCode").getObject()).isEqualTo(VxXApiUtils.toNexacroErrorCode("FW03"));
        assertThat(answer.getVariableList().get("ErrorMsg").getString()).endsWith(": file");
        assertThat(answer.getDataSets()).isEmpty();
    }

    @Test
    void dataSetIsExportedToWorkbookDownloadedFromTheAnsweredUrl() throws PlatformException, IOException {
        PlatformData data = new PlatformData();
        DataSet items = new DataSet("items");
        items.addColumn("name", DataTypes.STRING, 32);
        items.addColumn("qty", DataTypes.INT, 4);
        items.set(items.newRow(), "name", "pear");
        items.set(0, "qty", 5);
        items.set(items.newRow(), "name", "apple");
        items.set(1, "qty", 3);
        data.addDataSet(items);
        PlatformHttpClient client = new PlatformHttpClient(url("/xapi/export-import"));
        client.sendData(data);
        PlatformData answer = client.receiveData();

        assertThat(answer.getVariableList().get("ErrorCode").getObject()).isEqualTo(0);
        String url = answer.getVariableList().get("url").getString();
        assertThat(url).startsWith(url("/xapi/export/"));
        HttpHeaders headers = new HttpHeaders();
        headers.setOrigin("http://ui.example");
        ResponseEntity<byte[]> download = rest.exchange(url, HttpMethod.GET, new HttpEntity<>(headers), byte[].class);
        assertThat(download.getHeaders().getAccessControlAllowOrigin()).isEqualTo("http://ui.example");
        assertThat(download.getHeaders().getAccessControlAllowCredentials()).isFalse();
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(download.getBody()))) {
            Sheet sheet = workbook.getSheet("items");
            DataFormatter formatter = new DataFormatter();
            assertThat(sheet.getLastRowNum()).isEqualTo(2);
            assertThat(formatter.formatCellValue(sheet.getRow(0).getCell(1))).isEqualTo("qty");
            assertThat(formatter.formatCellValue(sheet.getRow(2).getCell(0))).isEqualTo("apple");
            assertThat(sheet.getRow(1).getCell(1).getNumericCellValue()).isEqualTo(5.0);
        }
    }

    private static Cell styled(Cell cell, XSSFWorkbook workbook, String format) {
        CellStyle style = workbook.createCellStyle();
        style.setDataFormat(workbook.createDataFormat().getFormat(format));
        cell.setCellStyle(style);
        return cell;
    }

    private PlatformData upload(MultiValueMap<String, Object> form) throws PlatformException {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        ResponseEntity<byte[]> response = rest.postForEntity(url("/xapi/export-import"), new HttpEntity<>(form, headers), byte[].class);
        PlatformRequest answer = new PlatformRequest(new ByteArrayInputStream(response.getBody()));
        answer.receiveData();
        return answer.getData();
    }

    private String url(String path) {
        return "http://localhost:" + port + path;
    }
}
