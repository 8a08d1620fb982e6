/*
 * An unchecked exception that carries an int nCol beside either a message or a wrapped Exception;
 * Lombok @Data adds getNCol, setNCol, equals, hashCode and toString.
 */
package me.vectorx.spring.data.exception;

import lombok.Data;

/**
 * POI 변환 처리 중 발생하는 custom Exception
 * 
 *
 */
@Data
public class VxPoiConvertException extends RuntimeException {

    private static final long serialVersionUID = -5338110500765272236L;

    private int nCol;

    public VxPoiConvertException(String msg, int nCol) {
        super(msg);
        this.nCol = nCol;
    }

    public VxPoiConvertException(Exception e, int nCol) {
        super(e);
        this.nCol = nCol;
    }
}
