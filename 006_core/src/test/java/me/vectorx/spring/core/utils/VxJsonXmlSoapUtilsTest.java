package me.vectorx.spring.core.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import javax.xml.soap.SOAPMessage;

import com.fasterxml.jackson.core.type.TypeReference;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import me.vectorx.spring.core.utils.data.VxCodeValueType;

import org.junit.jupiter.api.Test;

/**
 * JSON, XML and SOAP helpers.
 */
class VxJsonXmlSoapUtilsTest {

    enum Status implements VxCodeValueType {
        ACTIVE("01"), STOPPED("02");

        private final String code;

        Status(String code) {
            this.code = code;
        }

        @Override
        public String getCode() {
            return code;
        }
    }

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Order {
        private String name;
        private Integer count;
        private Status status;
        private LocalDateTime orderedAt;
    }

    private static final LocalDateTime AT = LocalDateTime.of(2024, 1, 2, 3, 4, 5);

    @Test
    void jsonWritesCodesAndIsoDatesAndLeavesOutNulls() throws Exception {
        String json = VxJsonUtils.serialize(new Order("book", null, Status.STOPPED, AT));
        assertThat(json).contains("\"status\":\"02\"", "\"orderedAt\":\"2024-01-02T03:04:05\"").doesNotContain("count");

        Order order = VxJsonUtils.deserialize("{\"name\":\"pen\",\"status\":\"01\",\"unknown\":1,\"orderedAt\":\"2024-01-02T03:04:05\"}", Order.class);
        assertThat(order.getStatus()).isEqualTo(Status.ACTIVE);
        assertThat(order.getOrderedAt()).isEqualTo(AT);
        Map<String, Object> map = VxJsonUtils.deserialize("{\"a\":1}");
        assertThat(map).containsEntry("a", 1);
        assertThat((Object) VxJsonUtils.deserialize("")).isNull();
    }

    @Test
    void codesAreReadOutsideABeanProperty() throws Exception {
        assertThat(VxJsonUtils.deserialize("\"02\"", Status.class)).isEqualTo(Status.STOPPED);
        List<Status> list = VxJsonUtils.deserialize("[\"01\",\"02\"]", new TypeReference<List<Status>>() {});
        assertThat(list).containsExactly(Status.ACTIVE, Status.STOPPED);
    }

    @Test
    void xmlRoundTrips() throws Exception {
        String xml = VxXmlUtils.serialize(new Order("book", 2, null, null));
        assertThat(xml).contains("<name>book</name>", "<count>2</count>");
        Order order = VxXmlUtils.deserialize(xml, Order.class);
        assertThat(order.getName()).isEqualTo("book");
        assertThat(order.getCount()).isEqualTo(2);
    }

    @Test
    void soapMessageCarriesTheBody() {
        SOAPMessage message = VxSoapUtils.createMessage(new Order("book", 2, null, null));
        String text = VxSoapUtils.toText(message);
        assertThat(text).contains("Envelope", "<name>book</name>");

        Order order = VxSoapUtils.parseBody(text, Order.class);
        assertThat(order.getName()).isEqualTo("book");
        assertThat(order.getCount()).isEqualTo(2);
        assertThat(VxSoapUtils.parseBody(text, String.class)).contains("<count>2</count>");
        assertThat(VxSoapUtils.parseBody("not xml", Order.class)).isNull();
    }

    @Test
    void soapBodyIsFoundInIndentedMessage() {
        String text = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
                + "  <soap:Body>\n    <Order><name>book</name><count>2</count></Order>\n  </soap:Body>\n"
                + "</soap:Envelope>";
        Order order = VxSoapUtils.parseBody(text, Order.class);
        assertThat(order).isNotNull();
        assertThat(order.getName()).isEqualTo("book");
    }
}
