/*
 * Builds a streaming .xlsx workbook from one or more sheet models and writes it to a stream. Every
 * instance constructor leads into the (models, buffer) one, which opens an SXSSFWorkbook and runs
 * generate() at once, so a new instance already holds its sheets. The static create overloads only
 * wrap the constructors. After that, addRows may append rows to the first sheet, and write, close
 * or writeAndClose finish the workbook; close also removes the temporary files.
 */
package me.vectorx.spring.data.poi;

import com.microsoft.sqlserver.jdbc.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.data.poi.generator.VxExcelCellGenerator;
import me.vectorx.spring.data.poi.generator.VxSimpleExcelCellGenerator;
import me.vectorx.spring.data.poi.support.VxExcelWorksheetDataProvider;

import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class VxExcelWorkbook {

    /**
     * Not final and read on each construction: the default row window is BUFFER_SIZE / 100, here
     * 500 rows held in memory before older rows are flushed to temporary files.
     */
    public static int BUFFER_SIZE = 50000;

    protected SXSSFWorkbook workbook;
    protected List<VxExcelModel> models;

    private VxExcelWorkbook() {
        this(BUFFER_SIZE / 100);
    }

    private VxExcelWorkbook(int buffer) {
        this.workbook = new SXSSFWorkbook(buffer);
        // Temporary files that hold flushed rows are gzip-compressed, which costs CPU but saves
        // disk space.
        this.workbook.setCompressTempFiles(true);
    }

    protected VxExcelWorkbook(VxExcelModel model) throws Exception {
        this(Arrays.asList(model), BUFFER_SIZE / 100);
    }

    protected VxExcelWorkbook(List<VxExcelModel> models) throws Exception {
        this(models, BUFFER_SIZE / 100);
    }

    protected VxExcelWorkbook(List<VxExcelModel> models, int buffer) throws Exception {
        this(buffer);
        this.models = models;
        // This runs inside the constructor, so each model must be fully configured before the
        // workbook is created.
        generate();
    }

    protected void generate() {

        for (VxExcelModel model : models) {

            VxExcelCellGenerator generator = model.getCellGenerator();

            if (generator == null) {
                generator = new VxSimpleExcelCellGenerator();
                // The default generator is stored back on the model so that addRows can later read
                // the row cursor from the same generator.
                model.setCellGenerator(generator);
            }

            // Without a sheet name, POI assigns its own default sheet name.
            SXSSFSheet sheet = StringUtils.isEmpty(model.getSheetName()) ? this.workbook.createSheet() : this.workbook.createSheet(model.getSheetName());

            // The order is fixed: init comes first, then the title, header, body and footer rows,
            // and customizeSheet runs last so it sees the finished sheet.
            generator.init(this.workbook, sheet);
            generator.makeTitle(this.workbook, sheet, model);
            generator.makeHeader(this.workbook, sheet, model);
            generator.makeBody(this.workbook, sheet, model);
            generator.makeFooter(this.workbook, sheet, model);
            generator.customizeSheet(this.workbook, sheet, model);

        }

    }

    /**
     * Appends rows after whatever generate() wrote, using only the first model's cell layout and
     * the first sheet. The generator's current-row counter advances after each row, so the next
     * row lands below it. An empty list changes nothing.
     */
    public void addRows(List<Map<String, Object>> data) throws Exception {

        VxExcelModel model = models.get(0);

        for (int i = 0; i < data.size(); i++) {
            VxExcelUtils.createRow(workbook.getSheetAt(0), model.getCellGenerator().getCurrentRow(), model.getCellInfoList(), data.get(i));
            model.getCellGenerator().addCurrentRow();
        }

    }

    protected VxExcelWorkbook(List<Map<String, Object>> data, List<VxExcelCellModel> cells) throws Exception {
        this(BUFFER_SIZE / 100, data, cells);
    }

    protected VxExcelWorkbook(List<Map<String, Object>> data, List<VxExcelCellModel> cells, int buffer) throws Exception {
        this(Arrays.asList(VxExcelModel.of(data, cells)), buffer);
    }

    /**
     * Same as the (data, cells, buffer) constructor but with the buffer argument first;
     * create(int, ...) still calls it.
     */
    @Deprecated
    protected VxExcelWorkbook(final int buffer, List<Map<String, Object>> data, List<VxExcelCellModel> cells) throws Exception {
        this(Arrays.asList(VxExcelModel.of(data, cells)), buffer);
    }

    protected <T> VxExcelWorkbook(List<T> data, List<VxExcelCellModel> cells, Class<T> clazz) throws Exception {
        this(VxExcelModel.of(data, cells, clazz));
    }

    protected <T> VxExcelWorkbook(List<T> data, Class<T> clazz) throws Exception {
        this(VxExcelModel.of(data, clazz));
    }

    protected <T> VxExcelWorkbook(VxExcelWorksheetDataProvider<T> provider, List<VxExcelCellModel> cells, Class<T> clazz) throws Exception {
        this(VxExcelModel.of(provider, cells, clazz));
    }

    protected <T> VxExcelWorkbook(VxExcelWorksheetDataProvider<T> provider, Class<T> clazz) throws Exception {
        this(VxExcelModel.of(provider, clazz));
    }

    public void write(OutputStream output) throws IOException {
        this.workbook.write(output);
    }

    public void close() throws IOException {
        // dispose deletes the streaming temporary files before the workbook itself is closed.
        this.workbook.dispose();
        this.workbook.close();
    }

    public void writeAndClose(OutputStream output) throws IOException {
        // close runs even when writing fails, so the temporary files are removed either way.
        try {
            write(output);
        } finally {
            close();
        }
    }

    public static VxExcelWorkbook create(int buffer, List<Map<String, Object>> data, List<VxExcelCellModel> cells) throws Exception {
        return new VxExcelWorkbook(buffer, data, cells);
    }

    public static VxExcelWorkbook create(List<Map<String, Object>> data, List<VxExcelCellModel> cells) throws Exception {
        return new VxExcelWorkbook(data, cells);
    }

    public static <T> VxExcelWorkbook create(List<T> data, List<VxExcelCellModel> cells, Class<T> clazz) throws Exception {
        return new VxExcelWorkbook(data, cells, clazz);
    }

    public static <T> VxExcelWorkbook create(List<T> data, Class<T> clazz) throws Exception {
        return new VxExcelWorkbook(data, clazz);
    }

    public static VxExcelWorkbook create(VxExcelModel model) throws Exception {
        return new VxExcelWorkbook(model);
    }

    public static VxExcelWorkbook create(List<VxExcelModel> models) throws Exception {
        return new VxExcelWorkbook(models);
    }

}
