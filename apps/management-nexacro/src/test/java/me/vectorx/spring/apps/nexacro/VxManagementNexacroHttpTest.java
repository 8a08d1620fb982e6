package me.vectorx.spring.apps.nexacro;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.core.utils.VxEncShaUtils;
import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformHttpClient;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformRequest;
import me.vectorx.spring.test.VxSpringTest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 관리 백오피스(Nexacro X-API) 서버를 띄워 HTTP 로 확인하는 테스트의 공통 부분.
 * 로그인은 REST(JSON), 관리 API 는 X-API 클라이언트(PlatformHttpClient)가 PlatformXml 로 주고받는다.
 * 테스트 클래스들이 한 서버(컨텍스트)를 같이 쓰므로 각 테스트는 자기 데이터에 고유한 id 를 쓴다.
 */
@SpringBootTest(classes = VxManagementNexacroApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class VxManagementNexacroHttpTest extends VxSpringTest {

    protected static final String SYS = "/api/system";

    @LocalServerPort
    protected int port;

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /** 로그인한 사용자의 접근 토큰 (a-token) */
    protected String login(String userId, String password) {
        return rest.postForEntity("/api/authentication/login", Map.of("userId", userId, "userPw", password), Map.class)
                .getHeaders().getFirst("a-token");
    }

    protected String adminToken() {
        return login("admin", "Vectorx!2580");
    }

    /** 이름, 값 순서의 변수와 데이터셋을 보내고 응답 데이터를 받는다 */
    protected PlatformData send(String token, String path, List<DataSet> dataSets, Object... variables) throws PlatformException {
        PlatformData data = new PlatformData();
        for (int i = 0; i < variables.length; i += 2) {
            data.addVariable(new Variable((String) variables[i], variables[i + 1]));
        }
        dataSets.forEach(data::addDataSet);
        PlatformHttpClient client = new PlatformHttpClient("http://localhost:" + port + path);
        client.addRequestHeader("a-token", token);
        client.sendData(data);
        return client.receiveData();
    }

    protected PlatformData send(String token, String path, Object... variables) throws PlatformException {
        return send(token, path, List.of(), variables);
    }

    /** GET 경로의 X-API 응답 */
    protected PlatformData get(String token, String path) throws PlatformException {
        HttpHeaders headers = new HttpHeaders();
        headers.set("a-token", token);
        return read(rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), byte[].class).getBody());
    }

    /** PlatformXml 응답 본문을 읽는다 */
    protected static PlatformData read(byte[] body) throws PlatformException {
        PlatformRequest request = new PlatformRequest(new ByteArrayInputStream(body));
        request.receiveData();
        return request.getData();
    }

    /** JSON 문자열로 온 변수나 컬럼 값 */
    protected static JsonNode json(String text) throws IOException {
        return new ObjectMapper().readTree(text);
    }

    protected static Object errorCode(PlatformData data) {
        return data.getVariableList().get("ErrorCode").getObject();
    }

    protected static String variable(PlatformData data, String name) {
        Variable variable = data.getVariableList().get(name);
        return variable == null ? null : variable.getString();
    }

    /** 데이터셋의 행 (컬럼 이름 -> 값) */
    protected static List<Map<String, Object>> rows(PlatformData data, String dataSetName) {
        DataSet dataSet = data.getDataSet(dataSetName);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int row = 0; row < dataSet.getRowCount(); row++) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (int column = 0; column < dataSet.getColumnCount(); column++) {
                values.put(dataSet.getColumn(column).getName(), dataSet.getObject(row, column));
            }
            rows.add(values);
        }
        return rows;
    }

    /** 이름, 값 순서의 문자열 컬럼으로 한 행짜리 데이터셋을 만든다 */
    protected static DataSet dataSet(String name, String... columnsAndValues) {
        DataSet dataSet = new DataSet(name);
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            dataSet.addColumn(columnsAndValues[i], DataTypes.STRING, 256);
        }
        int row = dataSet.newRow();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            dataSet.set(row, columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return dataSet;
    }

    /** 승인 완료된 사용자를 바로 넣는다 (비밀번호는 로그인과 같은 SHA-256) */
    protected void addUser(String usrId, String password) {
        jdbcTemplate.update("INSERT INTO VECTORX_USR (USR_ID, USR_NM, PWD, USR_STT_CD, LOGIN_FAIL_CNT, PWD_RESET_YN, APV_CMPL_YN) "
                + "VALUES (?, ?, ?, '01', 0, 'N', 'Y')", usrId, usrId, VxEncShaUtils.encodeSha256WithoutSaltkey(password));
    }
}
