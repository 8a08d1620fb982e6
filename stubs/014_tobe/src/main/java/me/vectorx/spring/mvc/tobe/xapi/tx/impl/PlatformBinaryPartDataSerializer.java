/*
 * STAND-IN (stubs/): the PlatformBinary format part serializer. PlatformBinary is a format of the
 * maker of the X-API protocol with no public description; no job of this project uses it
 * (PlatformXml is the only format any file fixes). PlatformBinaryPartDataSerializer exists because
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

public class PlatformBinaryPartDataSerializer implements PartDataSerializer {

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
        throw new PlatformException("PlatformBinary is not supported: only PlatformXml is");
    }

    @Override
    public void writeVariable(Variable variable) throws PlatformException {
        throw new PlatformException("PlatformBinary is not supported: only PlatformXml is");
    }

    @Override
    public void writeDataSet(DataSet dataSet) throws PlatformException {
        throw new PlatformException("PlatformBinary is not supported: only PlatformXml is");
    }

    @Override
    public void writeTail() throws PlatformException {
        throw new PlatformException("PlatformBinary is not supported: only PlatformXml is");
    }
}
