package me.vectorx.spring.mvc.tobe.xapi.tx.impl;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;
import me.vectorx.spring.mvc.tobe.xapi.tx.DataSerializerFactory;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformRequest;

import org.junit.jupiter.api.Test;

/**
 * PlatformXml 쓰기(DataSerializerFactory 의 PlatformXml 직렬화)와 읽기(PlatformRequest) 규칙
 */
class PlatformXmlDataTest {

    @Test
    void writesEveryJavaTypeAsItsPlatformTypeAndText() throws PlatformException {
        int[] types = {DataTypes.STRING, DataTypes.INT, DataTypes.BOOLEAN, DataTypes.LONG, DataTypes.FLOAT, DataTypes.DOUBLE,
                DataTypes.BIG_DECIMAL, DataTypes.DATE, DataTypes.TIME, DataTypes.DATE_TIME, DataTypes.BLOB};
        Object[] values = {"a&b", 7, true, 12345678901L, 1.5f, 2.25, new BigDecimal("3.10"), date(2024, 1, 2, 0, 0, 0, 0),
                date(1970, 1, 1, 13, 14, 15, 0), date(2024, 1, 2, 3, 4, 5, 6), new byte[]{1, 2, 3}};
        String[] platformTypes = {"STRING", "INT", "STRING", "BIGDECIMAL", "FLOAT", "FLOAT", "BIGDECIMAL", "DATE", "TIME", "DATETIME", "BLOB"};
        String[] texts = {"a&amp;b", "7", "true", "12345678901", "1.5", "2.25", "3.10", "20240102", "131415", "20240102030405006", "AQID"};

        DataSet dataSet = new DataSet("all");
        int row = dataSet.newRow();
        for (int i = 0; i < types.length; i++) {
            dataSet.addColumn("c" + i, types[i], DataTypes.getDefaultSize(types[i]));
            dataSet.set(row, i, values[i]);
        }
        String xml = write(dataSet);

        for (int i = 0; i < types.length; i++) {
            assertThat(xml).contains("<Column id=\"c" + i + "\" type=\"" + platformTypes[i] + "\"")
                    .contains("<Col id=\"c" + i + "\">" + texts[i] + "</Col>");
        }
    }

    @Test
    void readsEveryPlatformTypeIntoItsJavaValue() throws PlatformException {
        PlatformData data = read("<Root><Dataset id=\"all\"><ColumnInfo>"
                + column("s", "STRING") + column("i", "INT") + column("f", "FLOAT") + column("b", "BIGDECIMAL") + column("d", "decimal")
                + column("dt", "DATE") + column("t", "TIME") + column("ts", "DATETIME") + column("blob", "BLOB") + column("x", "UNKNOWN")
                + "</ColumnInfo><Rows><Row><Col id=\"s\">text</Col><Col id=\"i\">42</Col><Col id=\"f\">1.25</Col><Col id=\"b\">12.50</Col>"
                + "<Col id=\"d\">-1</Col><Col id=\"dt\">20240102</Col><Col id=\"t\">131415123</Col><Col id=\"ts\">20240102030405006</Col>"
                + "<Col id=\"blob\">AQID</Col><Col id=\"x\">007</Col></Row></Rows></Dataset></Root>");
        DataSet dataSet = data.getDataSet("all");

        assertThat(dataSet.getObject(0, "s")).isEqualTo("text");
        assertThat(dataSet.getObject(0, "i")).isEqualTo(42);
        assertThat(dataSet.getObject(0, "f")).isEqualTo(1.25d);
        assertThat(dataSet.getObject(0, "b")).isEqualTo(new BigDecimal("12.50"));
        assertThat(dataSet.getObject(0, "d")).isEqualTo(new BigDecimal("-1"));
        assertThat(dataSet.getObject(0, "dt")).isEqualTo(date(2024, 1, 2, 0, 0, 0, 0));
        assertThat(dataSet.getObject(0, "t")).isEqualTo(date(1970, 1, 1, 13, 14, 15, 123));
        assertThat(dataSet.getObject(0, "ts")).isEqualTo(date(2024, 1, 2, 3, 4, 5, 6));
        assertThat((byte[]) dataSet.getObject(0, "blob")).containsExactly(1, 2, 3);
        assertThat(dataSet.getObject(0, "x")).isEqualTo("007");
    }

    @Test
    void rowTypesOriginalRowsAndConstantColumnsGoBothWays() throws PlatformException {
        String body = "<Root><Dataset id=\"ds\"><ColumnInfo><ConstColumn id=\"shop\" type=\"STRING\" size=\"4\" value=\"A1\"/>"
                + column("qty", "INT") + "</ColumnInfo><Rows>"
                + "<Row><Col id=\"qty\">1</Col></Row>"
                + "<Row type=\"insert\"><Col id=\"qty\">2</Col></Row>"
                + "<Row type=\"update\"><Col id=\"qty\">3</Col><OrgRow><Col id=\"qty\">30</Col></OrgRow></Row>"
                + "<Row type=\"delete\"><Col id=\"qty\">4</Col></Row></Rows></Dataset></Root>";
        DataSet dataSet = read(body).getDataSet("ds");

        assertThat(dataSet.getRowCount()).isEqualTo(4);
        assertThat(new int[]{dataSet.getRowType(0), dataSet.getRowType(1), dataSet.getRowType(2), dataSet.getRowType(3)})
                .containsExactly(DataSet.ROW_TYPE_NORMAL, DataSet.ROW_TYPE_INSERTED, DataSet.ROW_TYPE_UPDATED, DataSet.ROW_TYPE_DELETED);
        assertThat(dataSet.hasOrgRow(2)).isTrue();
        assertThat(dataSet.hasOrgRow(1)).isFalse();
        assertThat(dataSet.getOrgObject(2, 1)).isEqualTo(30);
        assertThat(dataSet.getObject(3, "shop")).isEqualTo("A1");

        assertThat(write(dataSet)).contains("<ConstColumn id=\"shop\" type=\"STRING\" size=\"4\" value=\"A1\"/>")
                .contains("<Rows><Row><Col id=\"qty\">1</Col></Row><Row type=\"insert\"><Col id=\"qty\">2</Col></Row>"
                        + "<Row type=\"update\"><Col id=\"qty\">3</Col><OrgRow><Col id=\"qty\">30</Col></OrgRow></Row>"
                        + "<Row type=\"delete\"><Col id=\"qty\">4</Col></Row></Rows>");
    }

    @Test
    void nullAndEmptyValuesGoBothWays() throws PlatformException {
        PlatformData data = read("<Root><Parameters><Parameter id=\"p\" type=\"string\"/><Parameter id=\"n\" type=\"int\"></Parameter></Parameters>"
                + "<Dataset id=\"ds\"><ColumnInfo>" + column("s", "STRING") + column("i", "INT") + "</ColumnInfo><Rows>"
                + "<Row><Col id=\"s\"></Col><Col id=\"i\"></Col></Row><Row></Row></Rows></Dataset></Root>");
        DataSet dataSet = data.getDataSet("ds");

        assertThat(data.getVariableList().get("p").getObject()).isEqualTo("");
        assertThat(data.getVariableList().get("n").getObject()).isNull();
        assertThat(dataSet.getObject(0, "s")).isEqualTo("");
        assertThat(dataSet.getObject(0, "i")).isNull();
        assertThat(dataSet.getObject(1, "s")).isNull();

        assertThat(write(dataSet)).contains("<Rows><Row><Col id=\"s\"></Col></Row><Row/></Rows>");
        PlatformData nullVariable = new PlatformData();
        nullVariable.addVariable(new Variable("v", DataTypes.STRING, null));
        assertThat(write(nullVariable)).contains("<Parameter id=\"v\" type=\"string\"/>");
    }

    private static String column(String id, String type) {
        return "<Column id=\"" + id + "\" type=\"" + type + "\" size=\"8\"/>";
    }

    private static Date date(int year, int month, int day, int hour, int minute, int second, int millis) {
        return Date.from(LocalDateTime.of(year, month, day, hour, minute, second, millis * 1_000_000).atZone(ZoneId.systemDefault()).toInstant());
    }

    private static PlatformData read(String xml) throws PlatformException {
        PlatformRequest request = new PlatformRequest(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        request.receiveData();
        return request.getData();
    }

    private static String write(DataSet dataSet) throws PlatformException {
        PlatformData data = new PlatformData();
        data.addDataSet(dataSet);
        return write(data);
    }

    private static String write(PlatformData data) throws PlatformException {
        StringWriter out = new StringWriter();
        DataSerializerFactory.getSerializer("PlatformXml").writeData(out, data, null, "UTF-8");
        return out.toString();
    }
}
