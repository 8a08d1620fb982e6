package me.vectorx.spring.data.file;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import lombok.Data;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.data.file.model.VxFileExcelSampleModel;
import me.vectorx.spring.data.file.processor.conversion.VxLocalExcelFileToDataConverter;
import me.vectorx.spring.data.file.processor.conversion.VxLocalExcelFileToMultipleSheetDataConverter;
import me.vectorx.spring.data.file.processor.conversion.VxLocalImageBase64FileConvert;
import me.vectorx.spring.data.file.processor.conversion.VxLocalTextFileConvert;
import me.vectorx.spring.data.poi.VxExcelLoadFailureInfo;
import me.vectorx.spring.data.poi.VxExcelCellModel;
import me.vectorx.spring.data.poi.VxExcelCellType;
import me.vectorx.spring.data.poi.VxExcelUtils;
import me.vectorx.spring.data.poi.VxExcelModel;
import me.vectorx.spring.data.poi.VxExcelWorkbook;
import me.vectorx.spring.data.poi.VxExcelWriter;
import me.vectorx.spring.data.poi.annotation.VxExcelCell;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

@SpringBootTest(classes = VxDataFileTestConfig.class, properties = "spring.config.import=classpath:vx-data.yml")
class VxFileConverterTest {

    @TempDir
    Path dir;

    @Autowired
    VxFileOperationManager manager;

    private static VxFileExcelSampleModel row(String fileId, String fileNo, String name) {
        VxFileExcelSampleModel model = new VxFileExcelSampleModel();
        model.setFileId(fileId);
        model.setFileGrpId("doc");
        model.setFileNo(fileNo);
        model.setOrgFileNm(name);
        model.setFileFmtCont("text/plain");
        return model;
    }

    private List<VxExcelUtils.RowInfo> readExcel(Path path, Class<?> modelClass, boolean stopOnError) {
        return manager.convert(VxLocalExcelFileToDataConverter.builder(null, stopOnError, modelClass)
                .resources(Collections.singletonList(new FileSystemResource(path))).build());
    }

    @Test
    void excelWrittenAndReadBack() throws Exception {
        List<VxFileExcelSampleModel> data = Arrays.asList(row("F1", "1", "a.txt"), row("F1", "2", "b.txt"));
        Path xlsx = dir.resolve("list.xlsx");
        try (OutputStream os = Files.newOutputStream(xlsx)) {
            new VxExcelWriter(os).write(data, VxFileExcelSampleModel.class);
        }

        List<VxExcelUtils.RowInfo> rows = readExcel(xlsx, VxFileExcelSampleModel.class, true);
        assertThat(rows).extracting(VxExcelUtils.RowInfo::getObject).containsExactlyElementsOf(data);

        // xls, read into maps keyed by the header row
        Path xls = dir.resolve("list.xls");
        try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream os = Files.newOutputStream(xls)) {
            Sheet sheet = workbook.createSheet();
            sheet.createRow(0).createCell(0).setCellValue("fileId");
            sheet.getRow(0).createCell(1).setCellValue("fileNo");
            sheet.createRow(1).createCell(0).setCellValue("F9");
            sheet.getRow(1).createCell(1).setCellValue(3);
            workbook.write(os);
        }
        List<VxExcelUtils.RowInfo> xlsRows = readExcel(xls, null, true);
        assertThat(xlsRows).extracting(VxExcelUtils.RowInfo::getObject).containsExactly(Map.of("fileId", "F9", "fileNo", "3"));
    }

    @Test
    void titledSheetTakesItsColumnsFromTheFirstPage() throws Exception {
        Path xlsx = dir.resolve("titled.xlsx");
        try (OutputStream os = Files.newOutputStream(xlsx)) {
            VxExcelModel model = VxExcelModel.from(page -> page < 2 ? List.of(Map.of("code", "A1")) : null).withTitle("목록");
            model.setFooter(List.of("끝"));
            VxExcelWorkbook.create(model).writeAndClose(os);
        }
        try (Workbook workbook = WorkbookFactory.create(xlsx.toFile())) {
            Sheet sheet = workbook.getSheetAt(0);
            assertThat(sheet.getRow(0).getCell(0).getStringCellValue()).isEqualTo("목록");
            assertThat(sheet.getRow(2).getCell(0).getStringCellValue()).isEqualTo("A1");
            assertThat(sheet.getRow(3).getCell(0).getStringCellValue()).isEqualTo("끝");
        }
    }

    @Test
    void addedRowWithoutNumericValueLeavesItsCellBlank() throws Exception {
        Path xlsx = dir.resolve("added.xlsx");
        List<VxExcelCellModel> cells = List.of(new VxExcelCellModel("code", "코드"), new VxExcelCellModel("count", "수량", VxExcelCellType.NUMERIC));
        try (OutputStream os = Files.newOutputStream(xlsx)) {
            VxExcelWorkbook workbook = VxExcelWorkbook.create(List.of(Map.of("code", "A1", "count", 2)), cells);
            workbook.addRows(List.of(Map.of("code", "A2")));
            workbook.writeAndClose(os);
        }
        try (Workbook workbook = WorkbookFactory.create(xlsx.toFile())) {
            Sheet sheet = workbook.getSheetAt(0);
            assertThat(sheet.getRow(1).getCell(1).getNumericCellValue()).isEqualTo(2.0);
            assertThat(sheet.getRow(2).getCell(0).getStringCellValue()).isEqualTo("A2");
            assertThat(sheet.getRow(2).getCell(1).getCellType()).isEqualTo(CellType.BLANK);
        }
    }

    @Test
    void xlsSheetsAreReadTogether() throws Exception {
        Path xls = dir.resolve("sheets.xls");
        try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream os = Files.newOutputStream(xls)) {
            for (String code : List.of("A1", "B1")) {
                Sheet sheet = workbook.createSheet();
                sheet.createRow(0).createCell(0).setCellValue("code");
                sheet.createRow(1).createCell(0).setCellValue(code);
            }
            workbook.write(os);
        }
        Map<Object, List<VxExcelUtils.RowInfo>> sheets = manager.convert(VxLocalExcelFileToMultipleSheetDataConverter
                .builder(null, true, null, List.<Object>of(0, 1)).resources(Collections.singletonList(new FileSystemResource(xls))).build());
        assertThat(sheets.get(0)).extracting(VxExcelUtils.RowInfo::getObject).containsExactly(Map.of("code", "A1"));
        assertThat(sheets.get(1)).extracting(VxExcelUtils.RowInfo::getObject).containsExactly(Map.of("code", "B1"));
    }

    @Test
    void excelReadFailureIsThrown() {
        assertThatThrownBy(() -> readExcel(dir.resolve("missing.xlsx"), VxFileExcelSampleModel.class, true))
                .isInstanceOf(UncheckedIOException.class);
    }

    @Data
    public static class RequiredModel {
        @VxExcelCell(col = 0, required = true)
        private String code;
        @VxExcelCell(col = 1)
        private String name;
    }

    @Test
    void excelRequiredCellReportedAsFailure() throws Exception {
        Path xls = dir.resolve("required.xls");
        try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream os = Files.newOutputStream(xls)) {
            Sheet sheet = workbook.createSheet();
            sheet.createRow(0).createCell(0).setCellValue("code");
            sheet.createRow(1).createCell(0).setCellValue("C1");
            // row 2 left blank
            sheet.createRow(3).createCell(1).setCellValue("no code");
            workbook.write(os);
        }

        List<VxExcelUtils.RowInfo> rows = readExcel(xls, RequiredModel.class, false);
        List<VxExcelLoadFailureInfo> failures = VxExcelUtils.getFailureInfo(rows).stream().filter(f -> f != null).collect(Collectors.toList());
        assertThat(rows).hasSize(2);
        assertThat(failures).hasSize(1);
        assertThat(failures.get(0).getRow()).isEqualTo(3);
        assertThat(failures.get(0).getCol()).isEqualTo(0);
        assertThat(failures.get(0).getReason()).contains("code");
    }

    @Test
    void textAndImageConversion() throws Exception {
        Path text = dir.resolve("a.txt");
        Files.write(text, "line1\r\n줄2\n".getBytes(StandardCharsets.UTF_8));
        List<String> texts = manager.convert(VxLocalTextFileConvert.builder(null, "UTF-8")
                .resources(Collections.singletonList(new FileSystemResource(text))).build());
        assertThat(texts).containsExactly("line1\n줄2");

        assertThatThrownBy(() -> manager.convert(VxLocalTextFileConvert.builder(null, "NO-SUCH-CHARSET")
                .resources(Collections.singletonList(new FileSystemResource(text))).build()))
                .isInstanceOf(VxException.class).extracting("code").isEqualTo("FD26");

        Path png = dir.resolve("dot.png");
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png.toFile());
        Resource image = new FileSystemResource(png);
        List<String> images = manager.convert(VxLocalImageBase64FileConvert.builder(null)
                .resources(Collections.singletonList(image)).build());
        assertThat(images).hasSize(1);
        assertThat(images.get(0)).startsWith("data:image/png;base64,");
        assertThat(ImageIO.read(new java.io.ByteArrayInputStream(java.util.Base64.getDecoder()
                .decode(images.get(0).substring("data:image/png;base64,".length()))))).isNotNull();
    }
}
