/*
 * Describes one worksheet column: the map key or field name it reads, its header text, cell
 * format, optional encoder and decoder, bound reflection field and column index. Each convenience
 * constructor goes through the name, header and cellType constructor with TEXT, then sets its one
 * extra value, so any field not passed stays null.
 */
package me.vectorx.spring.data.poi;

import java.lang.reflect.Field;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import me.vectorx.spring.data.poi.convert.VxExcelCellDecoder;
import me.vectorx.spring.data.poi.convert.VxExcelCellEncoder;

/**
 * 엑셀 셀 구성 정보 모델.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class VxExcelCellModel {

    /**
     * Used as the map key for map rows, and matched against field names when a model binds columns
     * to a class.
     */
    private String name;
    
    private Boolean required;
    
    /**
     * 헤더 표준명
     */
    private String header;

    /**
     * 셀 포맷
     */
    private VxExcelCellType cellType;

    /**
     * 셀 변환시 적용될 컨버전인터페이스.
     */
    private VxExcelCellEncoder encoder;

    private VxExcelCellDecoder decoder;

    /**
     * Map<K,V> 데이터가 아닌경우 객체와 매핑된 필드 정보.
     */
    private Field field;

    /**
     * 엑셀 컬럼 인덱스
     */
    private Integer col;

    /**
     * The format stays TEXT; the column index is set after delegation.
     */
    public VxExcelCellModel(String name, String header, Integer col) {
        this(name, header, VxExcelCellType.TEXT);
        this.col = col;
    }

    public VxExcelCellModel(String name, String header, VxExcelCellType cellType) {
        this.name = name;
        this.header = header;
        this.cellType = cellType;
    }

    public VxExcelCellModel(String name, String header) {
        this(name, header, VxExcelCellType.TEXT);
    }

    public VxExcelCellModel(String name, String header, VxExcelCellEncoder encoder) {
        this(name, header, VxExcelCellType.TEXT);
        this.encoder = encoder;
    }

    public VxExcelCellModel(String name, String header, Field field) {
        this(name, header, VxExcelCellType.TEXT);
        this.field = field;
    }

    public VxExcelCellModel(String name, String header, Field field, Integer col) {
        this(name, header, field);
        this.col = col;
    }
}
