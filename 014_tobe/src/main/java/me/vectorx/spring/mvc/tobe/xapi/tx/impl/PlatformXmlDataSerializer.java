package me.vectorx.spring.mvc.tobe.xapi.tx.impl;

import java.io.OutputStream;
import java.io.Writer;

import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;
import me.vectorx.spring.mvc.tobe.xapi.tx.DataSerializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.DataTypeChanger;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;

/**
 * Writes the whole PlatformData as PlatformXml: the variables, then the datasets.
 *
 * @see PlatformXmlPartDataSerializer
 */
public class PlatformXmlDataSerializer implements DataSerializer {

    @Override
    public void setProperty(String name, Object value) {
    }

    @Override
    public void writeData(OutputStream out, PlatformData data, DataTypeChanger typeChanger, String charset) throws PlatformException {
        PlatformXmlPartDataSerializer serializer = new PlatformXmlPartDataSerializer();
        serializer.setOutputStream(out);
        write(serializer, data, typeChanger, charset);
    }

    @Override
    public void writeData(Writer out, PlatformData data, DataTypeChanger typeChanger, String charset) throws PlatformException {
        PlatformXmlPartDataSerializer serializer = new PlatformXmlPartDataSerializer();
        serializer.setWriter(out);
        write(serializer, data, typeChanger, charset);
    }

    private void write(PlatformXmlPartDataSerializer serializer, PlatformData data, DataTypeChanger typeChanger, String charset) throws PlatformException {
        serializer.setCharset(charset);
        serializer.setDataTypeChanger(typeChanger);
        serializer.writeHead();
        for (Variable variable : data.getVariableList()) {
            serializer.writeVariable(variable);
        }
        for (DataSet dataSet : data.getDataSets()) {
            serializer.writeDataSet(dataSet);
        }
        serializer.writeTail();
    }
}
