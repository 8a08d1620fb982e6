package me.vectorx.spring.mvc.tobe.xapi.tx.impl;

import java.io.OutputStream;
import java.io.Writer;
import java.util.Base64;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import me.vectorx.spring.mvc.tobe.xapi.data.ColumnHeader;
import me.vectorx.spring.mvc.tobe.xapi.data.ConstantColumnHeader;
import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;
import me.vectorx.spring.mvc.tobe.xapi.data.datatype.DataTypeFactory;
import me.vectorx.spring.mvc.tobe.xapi.data.util.TypeConverter;
import me.vectorx.spring.mvc.tobe.xapi.tx.DataTypeChanger;
import me.vectorx.spring.mvc.tobe.xapi.tx.PartDataSerializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformType;

/**
 * Writes PlatformXml piece by piece:
 * <pre>
 * &lt;Root&gt;
 *   &lt;Parameters&gt;&lt;Parameter id="ErrorCode" type="int"&gt;0&lt;/Parameter&gt;&lt;/Parameters&gt;
 *   &lt;Dataset id="list"&gt;
 *     &lt;ColumnInfo&gt;&lt;ConstColumn id="c" type="STRING" size="32" value="x"/&gt;&lt;Column id="a" type="INT" size="4"/&gt;&lt;/ColumnInfo&gt;
 *     &lt;Rows&gt;&lt;Row type="update"&gt;&lt;Col id="a"&gt;2&lt;/Col&gt;&lt;OrgRow&gt;&lt;Col id="a"&gt;1&lt;/Col&gt;&lt;/OrgRow&gt;&lt;/Row&gt;&lt;/Rows&gt;
 *   &lt;/Dataset&gt;
 * &lt;/Root&gt;
 * </pre>
 * Types are the platform's (see DataTypeFactory). A null value has no Col; an empty string has an
 * empty one. Dates are yyyyMMdd, HHmmss or yyyyMMddHHmmssSSS, blobs Base64. The target is flushed,
 * not closed.
 */
public class PlatformXmlPartDataSerializer implements PartDataSerializer {

    private static final String[] ROW_TYPES = {null, "insert", "update", "delete"};

    private String charset;
    private DataTypeChanger typeChanger;
    private OutputStream out;
    private Writer writer;
    private XMLStreamWriter xml;
    private boolean inParameters;

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public void setDataTypeChanger(DataTypeChanger typeChanger) {
        this.typeChanger = typeChanger;
    }

    @Override
    public void setOutputStream(OutputStream out) {
        this.out = out;
    }

    @Override
    public void setWriter(Writer writer) {
        this.writer = writer;
    }

    @Override
    public void writeHead() throws PlatformException {
        String encoding = charset == null ? PlatformType.DEFAULT_CHAR_SET : charset;
        try {
            XMLOutputFactory factory = XMLOutputFactory.newFactory();
            xml = writer != null ? factory.createXMLStreamWriter(writer) : factory.createXMLStreamWriter(out, encoding);
            xml.writeStartDocument(encoding, "1.0");
            xml.writeStartElement("Root");
            inParameters = false;
        } catch (XMLStreamException ex) {
            throw new PlatformException("Writing PlatformXml failed", ex);
        }
    }

    @Override
    public void writeVariable(Variable variable) throws PlatformException {
        try {
            if (!inParameters) {
                xml.writeStartElement("Parameters");
                inParameters = true;
            }
            int type = changeType(variable.getName(), null, variable.getType());
            xml.writeStartElement("Parameter");
            xml.writeAttribute("id", variable.getName());
            xml.writeAttribute("type", DataTypeFactory.getPlatformDataType(type).getName().toLowerCase());
            String text = toText(variable.getObject(), type, charset);
            if (text != null) {
                xml.writeCharacters(text);
            }
            xml.writeEndElement();
        } catch (XMLStreamException ex) {
            throw new PlatformException("Writing PlatformXml failed: variable=" + variable.getName(), ex);
        }
    }

    @Override
    public void writeDataSet(DataSet dataSet) throws PlatformException {
        try {
            closeParameters();
            xml.writeStartElement("Dataset");
            xml.writeAttribute("id", dataSet.getName());
            int count = dataSet.getColumnCount();
            int[] types = new int[count];
            xml.writeStartElement("ColumnInfo");
            for (int i = 0; i < count; i++) {
                ColumnHeader column = dataSet.getColumn(i);
                types[i] = changeType(column.getName(), dataSet.getName(), column.getDataType());
                xml.writeStartElement(column.isConstant() ? "ConstColumn" : "Column");
                xml.writeAttribute("id", column.getName());
                xml.writeAttribute("type", DataTypeFactory.getPlatformDataType(types[i]).getName());
                xml.writeAttribute("size", String.valueOf(column.getDataSize()));
                String value = column.isConstant() ? toText(((ConstantColumnHeader) column).getValue(), types[i], charset) : null;
                if (value != null) {
                    xml.writeAttribute("value", value);
                }
                xml.writeEndElement();
            }
            xml.writeEndElement();
            xml.writeStartElement("Rows");
            for (int row = 0; row < dataSet.getRowCount(); row++) {
                xml.writeStartElement("Row");
                String rowType = ROW_TYPES[dataSet.getRowType(row)];
                if (rowType != null) {
                    xml.writeAttribute("type", rowType);
                }
                for (int i = 0; i < count; i++) {
                    if (!dataSet.getColumn(i).isConstant()) {
                        writeCol(dataSet.getColumn(i).getName(), dataSet.getObject(row, i), types[i]);
                    }
                }
                if (dataSet.hasOrgRow(row)) {
                    xml.writeStartElement("OrgRow");
                    for (int i = 0; i < count; i++) {
                        if (!dataSet.getColumn(i).isConstant()) {
                            writeCol(dataSet.getColumn(i).getName(), dataSet.getOrgObject(row, i), types[i]);
                        }
                    }
                    xml.writeEndElement();
                }
                xml.writeEndElement();
            }
            xml.writeEndElement();
            xml.writeEndElement();
        } catch (XMLStreamException ex) {
            throw new PlatformException("Writing PlatformXml failed: dataset=" + dataSet.getName(), ex);
        }
    }

    @Override
    public void writeTail() throws PlatformException {
        try {
            closeParameters();
            xml.writeEndElement();
            xml.writeEndDocument();
            xml.flush();
        } catch (XMLStreamException ex) {
            throw new PlatformException("Writing PlatformXml failed", ex);
        }
    }

    private void writeCol(String name, Object value, int type) throws XMLStreamException {
        String text = toText(value, type, charset);
        if (text == null) {
            return;
        }
        xml.writeStartElement("Col");
        xml.writeAttribute("id", name);
        xml.writeCharacters(text);
        xml.writeEndElement();
    }

    private void closeParameters() throws XMLStreamException {
        if (inParameters) {
            xml.writeEndElement();
            inParameters = false;
        }
    }

    private int changeType(String name, String parentName, int type) {
        return typeChanger == null ? type : typeChanger.getDataType(name, parentName, type);
    }

    static String toText(Object value, int type, String charset) {
        if (value == null) {
            return null;
        }
        if (type == DataTypes.BLOB) {
            byte[] blob = TypeConverter.toBlob(value, charset);
            return blob == null ? null : Base64.getEncoder().encodeToString(blob);
        }
        return TypeConverter.toString(value, type, charset);
    }
}
