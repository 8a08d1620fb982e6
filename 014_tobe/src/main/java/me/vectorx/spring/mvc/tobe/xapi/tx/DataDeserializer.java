package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.io.InputStream;
import java.io.Reader;

import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;

/**
 * Reads a PlatformData from a byte or character source. Implementations are looked up by format
 * name through DataSerializerFactory.
 */
public interface DataDeserializer {

    public void setProperty(String name, Object value);

    public PlatformData readData(InputStream in, DataTypeChanger typeChanger, String charset) throws PlatformException;

    public PlatformData readData(Reader in, DataTypeChanger typeChanger, String charset) throws PlatformException;

}
