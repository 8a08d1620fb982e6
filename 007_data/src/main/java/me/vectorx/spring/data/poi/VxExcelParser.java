/*
 * Receives XSSF sheet event callbacks and turns each sheet row into an instance of the configured
 * class, or into a LinkedHashMap for a Map or null class. The outcome of each row is recorded in a
 * RowInfo list. The cell callbacks fill the current row's value list by column, padding skipped
 * columns with empty strings, and endRow converts that list once the row is complete. initialize
 * must run before parsing, because it creates the rows list. Field lists, property descriptors and
 * decoders are cached on first use and reused for later rows.
 */
package me.vectorx.spring.data.poi;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxReflectionUtils;
import me.vectorx.spring.data.exception.VxPoiConvertException;
import me.vectorx.spring.data.poi.annotation.VxExcelCell;
import me.vectorx.spring.data.poi.convert.VxExcelCellDecoder;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.eventusermodel.XSSFSheetXMLHandler;
import org.apache.poi.xssf.usermodel.XSSFComment;
import org.springframework.beans.BeanUtils;

/**
 * 엑셀 파서
 */
@Slf4j
public class VxExcelParser  implements XSSFSheetXMLHandler.SheetContentsHandler {

    @Getter
    private List<VxExcelUtils.RowInfo> rows;

    @Getter
    private Class<?> clazz;

    @Getter
    private boolean stopOnError;
    
    @Getter
    private int headerRowIndex;

    private int curCol = 0;

    private List<String> row;

    private List<Field> entityFields = null;
    private Map<String, List<VxExcelCellDecoder>> entityDecoders = new HashMap<>();
    private Map<String, PropertyDescriptor> entityDescriptors = new HashMap<>();

    /**
     * Header row values used as keys for map rows; set when the header row ends.
     */
    private List<String> mapKeys = new ArrayList<>();
    
    public VxExcelParser() {}

    public void initialize(Class<?> clazz, boolean stopOnError, int headerRowIndex) {
        this.rows = new ArrayList<>();
        this.clazz = clazz;
        this.stopOnError = stopOnError;
        this.headerRowIndex = headerRowIndex;
    }
    
    @Override
    public void startRow(int rowNum) {
        this.row = new ArrayList<>();
        // no column read yet in the new row
        this.curCol = -1;
    }

    @Override
    public void headerFooter(String text, boolean isHeader, String tagName) {

    }

    @Override
    public void endRow(int rowNum) {
        // Rows above the header row are ignored entirely; with a negative header index, every row
        // is kept.
        if (headerRowIndex > rowNum) {
            return;
        }
        
        VxExcelUtils.RowInfo ri = new VxExcelUtils.RowInfo();
        ri.setRow(rowNum);
        
        Object rowEntity;
        try {
            if (clazz != null && !Map.class.isAssignableFrom(clazz)) {
                // For entity parsing, the header row itself yields no RowInfo.
                if (headerRowIndex < rowNum) {
                    rowEntity = parseRowAsEntity(rowNum);
                } else {
                    return;
                }
            } else {
                rowEntity = parseRowAsMap(rowNum);
            }
            
            // A null result adds no RowInfo. It comes from the map header row, or from a class
            // whose no-arg constructor cannot be found or invoked.
            if (rowEntity == null) {
                return;
            }
            
            ri.setObject(rowEntity);
            ri.setParsed(true);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // A VxPoiConvertException reports the failing column. The raw cells are joined with
            // pipes for the record, so a, b, c becomes a|b|c.
            if (e instanceof VxPoiConvertException) {
                ri.setErrCol(((VxPoiConvertException) e).getNCol());
            }
            ri.setParsed(false);
            ri.setError(e.getCause().getMessage());
            ri.setSrc(row.stream().reduce("", (a,b) -> a + (StringUtils.isEmpty(a) ? b : ("|"+b)), (a,b) -> a+b));
            // With stopOnError, the failure leaves the parse as a VxPoiConvertException, with
            // column -1 when the original error carried none. Otherwise the row is recorded as
            // unparsed and parsing continues.
            if (stopOnError) {
                if(e instanceof VxPoiConvertException) {
                    throw (VxPoiConvertException)e;
                }
                throw new VxPoiConvertException(e, -1);
            }
        }

        rows.add(ri);
    }

    protected Object parseRowAsEntity(int rowNum) {
        Object rowObject;
        try {
            rowObject = clazz.getConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
            | InvocationTargetException | NoSuchMethodException | SecurityException e1) {
            return null;
        }

        if (this.entityFields == null) {
            this.entityFields = VxReflectionUtils.getInheritedFields(clazz);
        }

        // Only VxExcelCell fields are filled, each from the cell at its annotated col; a col past
        // the row's end reads as an empty string.
        this.entityFields.stream().forEach(f -> {
            VxExcelCell cellInfo = f.getAnnotation(VxExcelCell.class);
            if (cellInfo == null) {
                return;
            }

            try {
                if (!entityDescriptors.containsKey(f.getName())) {
                    PropertyDescriptor descriptor = BeanUtils.getPropertyDescriptor(clazz, f.getName());
                    entityDescriptors.put(f.getName(), descriptor);
                }

                if (!entityDecoders.containsKey(f.getName())) {
                    entityDecoders.put(f.getName(), VxExcelCell.Supports.getDecoders(f));
                }

                List<VxExcelCellDecoder> decoders = entityDecoders.get(f.getName());

                Object sourceText = cellInfo.col() < row.size() ? row.get(cellInfo.col()) : "";
                // A required field with an empty cell fails with that column index.
                if (cellInfo.required() && StringUtils.isEmpty((String) sourceText)) {
                    throw new VxPoiConvertException(f.getName() + "는 필수입니다.", cellInfo.col());
                }

                if (CollectionUtils.isNotEmpty(decoders)) {
                    // Decoders run in list order, each taking the previous result cast to String,
                    // so every decoder except the last must return a String.
                    for (VxExcelCellDecoder decoder : decoders) {
                        sourceText = decoder.convert((String) sourceText);
                    }
                }

                PropertyDescriptor descriptor = entityDescriptors.get(f.getName());
                Method writeMethod = descriptor != null ? descriptor.getWriteMethod() : null;
                // A property without a setter is left at its default. Any failure in this field is
                // wrapped together with its column index.
                if (writeMethod != null) {
                    writeMethod.invoke(rowObject, sourceText);
                }
            } catch (Exception e) {
                throw new VxPoiConvertException(e, cellInfo.col());
            }

        });
        return rowObject;
    }

    protected Map<String,Object> parseRowAsMap(int rowNum) {
        // The header row's values become the keys for the rows after it.
        if (rowNum == this.headerRowIndex) {
            this.mapKeys = this.row;
            return null;
        }

        Map<String, Object> rowObject = new LinkedHashMap<>();
        int colIndex = 0;
        // Without a header row, keys are column positions as strings, such as "0" and "1". With
        // one, each key takes the value at its position, or an empty string when the row is
        // shorter.
        if (headerRowIndex < 0) {
            int rowSize = row.size();
            for (Integer i = 0 ; i < rowSize ; i++) {
                rowObject.put(i.toString(), row.get(i));
            }
        } else {
            for (String key : mapKeys) {
                rowObject.put(key, row.size() > colIndex ? row.get(colIndex) : "");
                colIndex++;
            }
        }
        return rowObject;
    }

    /**
     * Returns null for an empty name, for a class that is not a decoder, or for any failure while
     * loading or constructing it, and logs that failure.
     */
    protected VxExcelCellDecoder createDecoder(String decoderClassName) {
        try {
            if (StringUtils.isEmpty(decoderClassName)) {
                return null;
            }

            Class<?> decoderClass = VxReflectionUtils.getClass(decoderClassName);

            Object decoderInstance = decoderClass.getConstructor().newInstance();
            if (!(decoderInstance instanceof VxExcelCellDecoder)) {
                return null;
            }
            return (VxExcelCellDecoder) decoderInstance;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        return null;
    }

    @Override
    public void cell(String cellReference, String formattedValue, XSSFComment comment) {
        // Converts a reference such as C5 to its zero-based column index, here 2.
        CellReference cellRef = new CellReference(cellReference);
        cell(cellRef.getCol(), formattedValue, comment);
    }

    public void cell(short columnIndex, String formattedValue, Comment comment) {
        int iCol = columnIndex;

        // A column lower than the last one seen resets the position, so padding starts again from
        // column 0.
        if (curCol > iCol) {
            curCol = -1;
        }

        // Pads skipped columns so that list index matches column index. With curCol at -1 and a
        // cell at column 2, two empty strings are added before the value.
        int emptyCol = iCol - curCol - 1;
        for (int i = 0; i < emptyCol; i++) {
            row.add("");
        }

        curCol = iCol;
        row.add(formattedValue);
    }

}
