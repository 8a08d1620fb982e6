/*
 * STAND-IN (stubs/): the MiBinary format deserializer. MiBinary is a format of the maker of the
 * X-API protocol, from its older runtime, with no public description; no job of this project uses
 * it (PlatformXml is the only format any file fixes). MiBinaryDataDeserializer exists because
 * DataSerializerFactory names it; every read or write refuses with a PlatformException naming the
 * format.
 */
package me.vectorx.spring.mvc.tobe.xapi.tx.impl;

import java.io.InputStream;
import java.io.Reader;

import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.tx.DataDeserializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.DataTypeChanger;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;

public class MiBinaryDataDeserializer implements DataDeserializer {

    @Override
    public void setProperty(String name, Object value) {
    }

    @Override
    public PlatformData readData(InputStream in, DataTypeChanger typeChanger, String charset) throws PlatformException {
        throw new PlatformException("MiBinary is not supported: only PlatformXml is");
    }

    @Override
    public PlatformData readData(Reader in, DataTypeChanger typeChanger, String charset) throws PlatformException {
        throw new PlatformException("MiBinary is not supported: only PlatformXml is");
    }
}
