/*
 * STAND-IN (stubs/): the PlatformSsv format part serializer. PlatformSsv is a format of the maker
 * of the X-API protocol for its browser runtime; no job of this project uses it (PlatformXml is
 * the only format any file fixes). PlatformSsvPartDataSerializer exists because
 * DataSerializerFactory names it; every read or write refuses with a PlatformException naming the
 * format.
 */
package me.vectorx.spring.mvc.tobe.xapi.tx.impl;

import java.io.OutputStream;
import java.io.Writer;

import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;
import me.vectorx.spring.mvc.tobe.xapi.tx.DataTypeChanger;
import me.vectorx.spring.mvc.tobe.xapi.tx.PartDataSerializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;

public class PlatformSsvPartDataSerializer implements PartDataSerializer {

    @Override
    public void setCharset(String charset) {
    }

    @Override
    public void setDataTypeChanger(DataTypeChanger typeChanger) {
    }

    @Override
    public void setOutputStream(OutputStream out) {
    }

    @Override
    public void setWriter(Writer writer) {
    }

    @Override
    public void writeHead() throws PlatformException {
        throw new PlatformException("PlatformSsv is not supported: only PlatformXml is");
    }

    @Override
    public void writeVariable(Variable variable) throws PlatformException {
        throw new PlatformException("PlatformSsv is not supported: only PlatformXml is");
    }

    @Override
    public void writeDataSet(DataSet dataSet) throws PlatformException {
        throw new PlatformException("PlatformSsv is not supported: only PlatformXml is");
    }

    @Override
    public void writeTail() throws PlatformException {
        throw new PlatformException("PlatformSsv is not supported: only PlatformXml is");
    }
}
