/*
 * Holds the settings for decoding an Excel workbook into objects: a source (input stream or file
 * path), one target class or several, a stopOnError flag, a formatter, a password, a list of sheet
 * names or indexes, an .xls flag and the header row index. Lombok generates accessors and a
 * builder. The static factories return a builder preset with a source and a target, and callers
 * chain further options before build().
 */
package me.vectorx.spring.data.poi.convert;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import lombok.Builder;
import lombok.Data;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.springframework.core.io.Resource;

@Data
@Builder
public class VxExcelDecodingOptions {

    private InputStream inputStream;
    private String filePath;
    private Class<?> clazz;
    private List<Class<?>> clazzes;
    private boolean stopOnError;
    private DataFormatter dataFormatter;
    private String password;
    private List<Object> sheetNamesOrIndexes;
    private boolean isXls;

    /**
     * Unless it is set on the builder, the header is the first row, index 0.
     */
    @Builder.Default
    private int headerRowIndex = 0;

    /**
     * Opens the resource's stream right away, so an unreadable resource fails here with
     * IOException.
     */
    public static VxExcelDecodingOptionsBuilder fromResource(Resource resource, Class<?> clazz) throws IOException {
        return builder().inputStream(resource.getInputStream())
                .clazz(clazz);
    }

    public static VxExcelDecodingOptionsBuilder fromStream(InputStream inputStream, Class<?> clazz) {
        return builder().inputStream(inputStream)
                .clazz(clazz);
    }

    public static VxExcelDecodingOptionsBuilder fromFilePath(String filePath, Class<?> clazz) {
        return builder().filePath(filePath)
                .clazz(clazz);
    }

    public static VxExcelDecodingOptionsBuilder fromStream(InputStream inputStream, List<Class<?>> clazzes) {
        return builder().inputStream(inputStream)
                .clazzes(clazzes);
    }

    public static VxExcelDecodingOptionsBuilder fromResource(Resource resource, List<Class<?>> clazzes) throws IOException {
        return builder().inputStream(resource.getInputStream())
                .clazzes(clazzes);
    }

    public static VxExcelDecodingOptionsBuilder fromFilePath(String filePath, List<Class<?>> clazzes) {
        return builder().filePath(filePath)
                .clazzes(clazzes);
    }

}
