/*
 * STAND-IN (stubs/): the PlatformSsv format serializer. PlatformSsv is a format of the maker of
 * the X-API protocol for its browser runtime; no job of this project uses it (PlatformXml is the
 * only format any file fixes). PlatformSsvDataSerializer exists because DataSerializerFactory
 * names it; every read or write refuses with a PlatformException naming the format.
 */
package me.vectorx.spring.mvc.tobe.xapi.tx.impl;

import java.io.OutputStream;
import java.io.Writer;

import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.tx.DataSerializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.DataTypeChanger;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;

public class PlatformSsvDataSerializer implements DataSerializer {

    @Override
    public void setProperty(String name, Object value) {
    }

    @Override
    public void writeData(OutputStream out, PlatformData data, DataTypeChanger typeChanger, String charset) throws PlatformException {
        throw new PlatformException("PlatformSsv is not supported: only PlatformXml is");
    }

    @Override
    public void writeData(Writer out, PlatformData data, DataTypeChanger typeChanger, String charset) throws PlatformException {
        throw new PlatformException("PlatformSsv is not supported: only PlatformXml is");
    }
}
