package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.io.OutputStream;
import java.io.Writer;

import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;

/**
 * Writes platform data piece by piece: head, variables, datasets, tail. PartPlatformResponse sets
 * the charset, type changer and target before the head.
 */
public interface PartDataSerializer {

    public void setCharset(String charset);

    public void setDataTypeChanger(DataTypeChanger typeChanger);

    public void setOutputStream(OutputStream out);

    public void setWriter(Writer writer);

    public void writeHead() throws PlatformException;

    public void writeVariable(Variable variable) throws PlatformException;

    public void writeDataSet(DataSet dataSet) throws PlatformException;

    public void writeTail() throws PlatformException;

}
