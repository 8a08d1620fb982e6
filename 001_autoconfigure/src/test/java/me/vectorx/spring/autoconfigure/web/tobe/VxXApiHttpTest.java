package me.vectorx.spring.autoconfigure.web.tobe;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformHttpClient;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * X-API 요청을 HTTP 로 보내 확인한다. 요청과 응답은 X-API 클라이언트(PlatformHttpClient)가 PlatformXml 로 주고받는다.
 */
@SpringBootTest(classes = VxXApiTestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"spring.config.import=classpath:vx-core.yml,classpath:vx-mvc-tobe.yml", "server.error.include-message=always"})
class VxXApiHttpTest {

    @LocalServerPort
    int port;

    private final TestRestTemplate rest = new TestRestTemplate();

    @Test
    void variablesAndDataSetReachHandlerAndComeBack() throws PlatformException {
        PlatformData answer = send(request("kim", 3));

        assertThat(answer.getVariableList().get("ErrorCode").getObject()).isEqualTo(0);
        assertThat(answer.getVariableList().get("greeting").getString()).isEqualTo("hello, kim");
        assertThat(answer.getVariableList().get("count").getObject()).isEqualTo(2);
        DataSet items = answer.getDataSet("items");
        assertThat(items.getRowCount()).isEqualTo(2);
        assertThat(items.getObject(0, "name")).isEqualTo("pear");
        assertThat(items.getObject(1, "qty")).isEqualTo(3);
    }

    @Test
    void handlerErrorsComeBackAsErrorCodeAndMessage() throws PlatformException {
        // 응답 코드를 가진 예외: 코드 매퍼(FC01 -> -400)와 그 메시지
        PlatformData invalid = send(request("kim", 0));
        assertThat(invalid.getVariableList().get("ErrorCode").getObject()).isEqualTo(-400);
        assertThat(invalid.getVariableList().get("ErrorMsg").getString()).isEqualTo(VxCoreResponseCodes.INVALID_REQUEST_VALUE.getMessage());

        // 필수 변수(criteria)가 없으면 UNKNOWN_ERROR(FC02) 코드
        PlatformData missing = send(request(null, 3));
        assertThat(missing.getVariableList().get("ErrorCode").getObject()).isEqualTo(-('F' + 'C' + '0' + '2'));
        assertThat(missing.getDataSets()).isEmpty();
    }

    @Test
    void fileResultDownloadsWithOriginalName() {
        ResponseEntity<String> response = rest.postForEntity(url("/xapi/file"),
                xml("<Root><Parameters><Parameter id=\"content\" type=\"string\">report body</Parameter></Parameters></Root>"), String.class);

        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(response.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION))
                .isEqualTo("attachment;filename=" + URLEncoder.encode("보고서 1.txt", StandardCharsets.UTF_8).replace("+", "%20"));
        assertThat(response.getBody()).isEqualTo("report body");
    }

    @Test
    void crossOriginRequestIsAnswered() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.TEXT_XML);
        headers.setOrigin("http://ui.example");
        ResponseEntity<String> response = rest.exchange(url("/xapi/file"), HttpMethod.POST, new HttpEntity<>(
                "<Root><Parameters><Parameter id=\"content\" type=\"string\">report body</Parameter></Parameters></Root>", headers), String.class);

        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(response.getHeaders().getAccessControlAllowOrigin()).isEqualTo("http://ui.example");
        assertThat(response.getHeaders().getAccessControlAllowCredentials()).isFalse();
    }

    private PlatformData request(String owner, int secondQty) {
        PlatformData data = new PlatformData();
        data.addVariable(new Variable("greeting", "hello"));
        if (owner != null) {
            data.addVariable(new Variable("criteria", "{\"owner\":\"" + owner + "\"}"));
        }
        DataSet items = new DataSet("items");
        items.addColumn("name", DataTypes.STRING, 32);
        items.addColumn("qty", DataTypes.INT, 4);
        items.set(items.newRow(), "name", "pear");
        items.set(0, "qty", 5);
        items.set(items.newRow(), "name", "apple");
        items.set(1, "qty", secondQty);
        data.addDataSet(items);
        return data;
    }

    private PlatformData send(PlatformData data) throws PlatformException {
        PlatformHttpClient client = new PlatformHttpClient(url("/xapi/items"));
        client.sendData(data);
        return client.receiveData();
    }

    private String url(String path) {
        return "http://localhost:" + port + path;
    }

    private HttpEntity<String> xml(String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.TEXT_XML);
        return new HttpEntity<>(body, headers);
    }
}
