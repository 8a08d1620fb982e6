package me.vectorx.spring.mvc.tobe.xapi.tx.impl;

import java.io.InputStream;
import java.io.Reader;
import java.util.Base64;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import me.vectorx.spring.mvc.tobe.xapi.data.ConstantColumnHeader;
import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;
import me.vectorx.spring.mvc.tobe.xapi.data.datatype.DataTypeFactory;
import me.vectorx.spring.mvc.tobe.xapi.data.datatype.PlatformDataType;
import me.vectorx.spring.mvc.tobe.xapi.data.util.TypeConverter;
import me.vectorx.spring.mvc.tobe.xapi.tx.DataDeserializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.DataTypeChanger;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;

/**
 * Reads PlatformXml, as PlatformXmlPartDataSerializer writes it and as the client sends it. Element
 * names count, namespaces do not. A byte stream's encoding comes from its XML declaration (UTF-8
 * without one). A missing Col is null; an empty one is an empty string in a STRING column and null
 * in any other.
 */
public class PlatformXmlDataDeserializer implements DataDeserializer {

    @Override
    public void setProperty(String name, Object value) {
    }

    @Override
    public PlatformData readData(InputStream in, DataTypeChanger typeChanger, String charset) throws PlatformException {
        try {
            return read(factory().createXMLStreamReader(in), typeChanger);
        } catch (XMLStreamException ex) {
            throw new PlatformException("Reading PlatformXml failed", ex);
        }
    }

    @Override
    public PlatformData readData(Reader in, DataTypeChanger typeChanger, String charset) throws PlatformException {
        try {
            return read(factory().createXMLStreamReader(in), typeChanger);
        } catch (XMLStreamException ex) {
            throw new PlatformException("Reading PlatformXml failed", ex);
        }
    }

    private XMLInputFactory factory() {
        XMLInputFactory factory = XMLInputFactory.newFactory();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        return factory;
    }

    private PlatformData read(XMLStreamReader xml, DataTypeChanger typeChanger) throws XMLStreamException, PlatformException {
        PlatformData data = new PlatformData();
        DataSet dataSet = null;
        int row = -1;
        boolean inOrgRow = false;
        while (xml.hasNext()) {
            int event = xml.next();
            if (event == XMLStreamConstants.END_ELEMENT && "OrgRow".equals(xml.getLocalName())) {
                inOrgRow = false;
            }
            if (event != XMLStreamConstants.START_ELEMENT) {
                continue;
            }
            String id = xml.getAttributeValue(null, "id");
            switch (xml.getLocalName()) {
                case "Parameter": {
                    int type = changeType(typeChanger, id, null, javaType(xml.getAttributeValue(null, "type")));
                    data.addVariable(new Variable(id, type, toValue(xml.getElementText(), type)));
                    break;
                }
                case "Dataset":
                    dataSet = new DataSet(id);
                    data.addDataSet(dataSet);
                    break;
                case "Column":
                case "ConstColumn": {
                    int type = changeType(typeChanger, id, dataSet.getName(), javaType(xml.getAttributeValue(null, "type")));
                    String size = xml.getAttributeValue(null, "size");
                    int dataSize = size == null || size.isEmpty() ? DataTypes.getDefaultSize(type) : Integer.parseInt(size.trim());
                    if ("Column".equals(xml.getLocalName())) {
                        dataSet.addColumn(id, type, dataSize);
                    } else {
                        dataSet.addColumn(new ConstantColumnHeader(id, toValue(xml.getAttributeValue(null, "value"), type), type, dataSize));
                    }
                    break;
                }
                case "Row":
                    row = dataSet.newRow();
                    dataSet.setRowType(row, rowType(xml.getAttributeValue(null, "type")));
                    inOrgRow = false;
                    break;
                case "OrgRow":
                    inOrgRow = true;
                    break;
                case "Col": {
                    int column = dataSet.indexOfColumn(id);
                    if (column < 0) {
                        throw new PlatformException("Unknown column: dataset=" + dataSet.getName() + ", column=" + id);
                    }
                    Object value = toValue(xml.getElementText(), dataSet.getColumn(column).getDataType());
                    if (inOrgRow) {
                        dataSet.setOrgObject(row, column, value);
                    } else {
                        dataSet.set(row, column, value);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return data;
    }

    private int javaType(String platformType) {
        return PlatformDataType.getType(DataTypeFactory.getPlatformDataType(platformType));
    }

    private int changeType(DataTypeChanger typeChanger, String name, String parentName, int type) {
        return typeChanger == null ? type : typeChanger.getDataType(name, parentName, type);
    }

    private int rowType(String type) {
        if ("insert".equalsIgnoreCase(type)) {
            return DataSet.ROW_TYPE_INSERTED;
        } else if ("update".equalsIgnoreCase(type)) {
            return DataSet.ROW_TYPE_UPDATED;
        } else if ("delete".equalsIgnoreCase(type)) {
            return DataSet.ROW_TYPE_DELETED;
        }
        return DataSet.ROW_TYPE_NORMAL;
    }

    private Object toValue(String text, int type) {
        if (text == null || type == DataTypes.STRING) {
            return text;
        }
        if (text.isEmpty()) {
            return null;
        }
        if (type == DataTypes.BLOB) {
            return Base64.getDecoder().decode(text.trim());
        }
        return TypeConverter.convert(text, type);
    }
}
