/*
 * Writes a workbook to an output stream given at construction. The list and model overloads first
 * build the workbook through VxExcelWorkbook.create and then pass it to write(VxExcelWorkbook).
 */
package me.vectorx.spring.data.poi;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class VxExcelWriter {

    private OutputStream os;

    public VxExcelWriter(OutputStream os) {
        this.os = os;
    }

    /**
     * Closes both the workbook and the stream, so one writer handles a single workbook.
     */
    public void write(VxExcelWorkbook workbook) throws IOException {
        workbook.writeAndClose(this.os);
        this.os.close();
    }

    public void write(List<Map<String, Object>> data, List<VxExcelCellModel> cells) throws Exception {
        // The workbook is fully generated here, before any byte reaches the stream.
        VxExcelWorkbook uew = VxExcelWorkbook.create(data, cells);
        write(uew);
        uew.close();
    }

    public <T> void write(List<T> data, List<VxExcelCellModel> cells, Class<T> clazz) throws Exception {
        VxExcelWorkbook uew = VxExcelWorkbook.create(data, cells, clazz);
        write(uew);
        uew.close();
    }

    public <T> void write(List<T> data, Class<T> clazz) throws Exception {
        VxExcelWorkbook uew = VxExcelWorkbook.create(data, clazz);
        write(uew);
        uew.close();
    }

    public <T> void write(VxExcelModel model) throws Exception {
        VxExcelWorkbook uew = VxExcelWorkbook.create(model);
        write(uew);
        uew.close();
    }


}
