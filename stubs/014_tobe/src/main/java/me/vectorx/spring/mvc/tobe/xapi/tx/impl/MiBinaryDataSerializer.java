/*
 * STAND-IN (stubs/): the MiBinary format serializer. MiBinary is a format of the maker of the
 * X-API protocol, from its older runtime, with no public description; no job of this project uses
 * it (PlatformXml is the only format any file fixes). MiBinaryDataSerializer exists because
 * DataSerializerFactory names it; every read or write refuses with a PlatformException naming the
 * format.
 */
package me.vectorx.spring.mvc.tobe.xapi.tx.impl;

import java.io.OutputStream;
import java.io.Writer;

import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.tx.DataSerializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.DataTypeChanger;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;

public class MiBinaryDataSerializer implements DataSerializer {

    @Override
    public void setProperty(String name, Object value) {
    }

    @Override
    public void writeData(OutputStream out, PlatformData data, DataTypeChanger typeChanger, String charset) throws PlatformException {
        throw new PlatformException("MiBinary is not supported: only PlatformXml is");
    }

    @Override
    public void writeData(Writer out, PlatformData data, DataTypeChanger typeChanger, String charset) throws PlatformException {
        throw new PlatformException("MiBinary is not supported: only PlatformXml is");
    }
}
