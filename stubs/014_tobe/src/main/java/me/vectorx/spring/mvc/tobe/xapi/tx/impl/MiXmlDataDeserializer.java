/*
 * STAND-IN (stubs/): the MiXml format deserializer. MiXml is a format of the maker of the X-API
 * protocol, from its older runtime; no job of this project uses it (PlatformXml is the only format
 * any file fixes). MiXmlDataDeserializer exists because DataSerializerFactory names it; every read
 * or write refuses with a PlatformException naming the format.
 */
package me.vectorx.spring.mvc.tobe.xapi.tx.impl;

import java.io.InputStream;
import java.io.Reader;

import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.tx.DataDeserializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.DataTypeChanger;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;

public class MiXmlDataDeserializer implements DataDeserializer {

    @Override
    public void setProperty(String name, Object value) {
    }

    @Override
    public PlatformData readData(InputStream in, DataTypeChanger typeChanger, String charset) throws PlatformException {
        throw new PlatformException("MiXml is not supported: only PlatformXml is");
    }

    @Override
    public PlatformData readData(Reader in, DataTypeChanger typeChanger, String charset) throws PlatformException {
        throw new PlatformException("MiXml is not supported: only PlatformXml is");
    }
}
