package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.io.OutputStream;
import java.io.Writer;

import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;

/**
 * Writes a PlatformData to a byte or character sink. The factory may return one registered
 * instance to every caller, so shared instances should hold no per-call settings.
 */
public interface DataSerializer {

    public void setProperty(String name, Object value);

    public void writeData(OutputStream out, PlatformData data, DataTypeChanger typeChanger, String charset) throws
            PlatformException;

    public void writeData(Writer out, PlatformData data, DataTypeChanger typeChanger, String charset) throws
            PlatformException;
}
