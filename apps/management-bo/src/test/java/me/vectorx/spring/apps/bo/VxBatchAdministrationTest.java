package me.vectorx.spring.apps.bo;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import me.vectorx.spring.management.bo.services.rest.VxBatchApiServiceTemplate;
import me.vectorx.spring.management.bo.services.rest.VxBatchWorkerApiService;
import me.vectorx.spring.management.models.VxBatchWorkerEntity;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

/**
 * 배치 관리: apps/batch 의 배치 서버(실행 jar)를 따로 띄우고, 백오피스의 배치 클라이언트가 그 서버를 부르게 해서 HTTP 로 확인한다.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VxBatchAdministrationTest extends VxManagementBoHttpTest {

    private static final RestTemplate manager = new RestTemplate();

    private Process batchServer;

    private String api;

    private String configuredEndpoint;

    @Autowired
    private ApplicationContext applicationContext;

    @BeforeAll
    void startBatchServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        api = "http://localhost:" + port + "/api/batch";
        File jar = new File("../batch/target/batch.jar");
        assertThat(jar).as("apps/batch 를 먼저 빌드한다").exists();
        batchServer = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Xmx384m", "-jar", jar.getPath(),
                "--server.port=" + port, "--vx.batch.logger.path-pattern=target/batch-logs/${taskId}/${taskInstanceId}.log")
                .redirectErrorStream(true).redirectOutput(new File("target/batch-server.log")).start();
        await(() -> {
            try {
                return manager("/worker/worker-1");
            } catch (RuntimeException e) {
                return null;
            }
        }, each -> each.path("enabled").asBoolean(), Duration.ofMinutes(3));

        // vx.management.bo.batch.manager-endpoint 를 이 서버로 둔 것과 같다 (공유 컨텍스트라 설정 대신 값을 바꾸고 끝나면 되돌린다)
        configuredEndpoint = setEndpoint(api);
    }

    @AfterAll
    void stopBatchServer() throws Exception {
        if (configuredEndpoint != null) {
            setEndpoint(configuredEndpoint);
        }
        if (batchServer != null) {
            batchServer.destroy();
            batchServer.waitFor();
        }
    }

    @Test
    void taskListPagesAndSearches() {
        HttpHeaders headers = adminTokens();
        post(headers, "/batch", Map.of("batch", batch("listTask", "FR", "3600000")));

        assertThat(values(post(headers, "/batch/list", Map.of()), "batId")).contains("sampleTask", "listTask");
        assertThat(values(post(headers, "/batch/list", Map.of("pageNo", "1", "pageSize", "1")), "batId")).hasSize(1);
        assertThat(values(post(headers, "/batch/list", Map.of("batId", "stTa")), "batId")).containsExactly("listTask");
        post(headers, "/batch/remove", Map.of("batId", "listTask"));
    }

    @Test
    void taskAddEditRemove() {
        HttpHeaders headers = adminTokens();
        assertThat(post(headers, "/batch", Map.of("batch", batch("boTask", "FR", "3600000"))).getBody()).containsEntry("resultCode", "0000");
        assertThat(body(post(headers, "/batch/detail", Map.of("batId", "boTask"))))
                .containsEntry("batNm", "boTask").containsEntry("schdlDvCd", "FR").containsEntry("schdlVal", "3600000");
        // 매니저는 스케줄 유형을 코드로 갖고, 백오피스는 CR/FR/FD 로 보여 준다
        assertThat(manager("/task/boTask").path("taskSchdlTypeCd").asText()).isEqualTo("02");
        assertThat(manager("/task/boTask").path("parameterList").findValuesAsText("taskParamId")).containsExactly("seconds");

        assertThat(post(headers, "/batch/edit", Map.of("batch", batch("boTask", "FD", "7200000"))).getBody()).containsEntry("resultCode", "0000");
        assertThat(body(post(headers, "/batch/detail", Map.of("batId", "boTask")))).containsEntry("schdlDvCd", "FD").containsEntry("schdlVal", "7200000");

        assertThat(post(headers, "/batch/remove", Map.of("batId", "boTask")).getBody()).containsEntry("resultCode", "0000");
        assertThat(values(post(headers, "/batch/list", Map.of()), "batId")).doesNotContain("boTask");
    }

    @Test
    void startNowRunsTaskAndHistoryShowsItWithItsLog() {
        HttpHeaders headers = adminTokens();
        start(headers, "1");
        start(headers, "1");
        String id = await(this::latestManualRun, each -> "40".equals(each.path("statusCd").asText()), Duration.ofSeconds(60)).path("taskInstanceId").asText();

        assertThat(values(post(headers, "/batch-hist/list", Map.of()), "batHistId")).hasSizeGreaterThan(1).contains(id);
        assertThat(values(post(headers, "/batch-hist/list", Map.of("header", Map.of("currentPage", 1, "pageSize", 1))), "batHistId")).hasSize(1);
        assertThat(values(post(headers, "/batch-hist/list", Map.of("searchValue", Map.of("batHistId", id))), "succYn")).containsExactly("Y");
        assertThat(body(post(headers, "/batch-hist/detail", Map.of("batHistId", id)))).containsEntry("batId", "sampleTask").containsEntry("succYn", "Y");

        assertThat(batchLogging(headers, id).getBody()).contains("data:", "sample task done");
    }

    @Test
    void batchLoggingOfUnknownInstanceEndsWithError() {
        ResponseEntity<String> res = batchLogging(adminTokens(), "no-such-instance");
        assertThat(res.getStatusCodeValue()).isEqualTo(500);
        assertThat(res.getBody()).contains("\"hasError\":true");
    }

    @Test
    void workersAddEditEnableDisableRemove() {
        HttpHeaders headers = adminTokens();
        assertThat(values(post(headers, "/batch-worker/list", Map.of()), "workerId")).contains("worker-1");

        Map<String, Object> worker = Map.of("workerId", "bo-worker", "endpoint", "http://localhost:1/api/batch", "enabled", false, "capacity", 2);
        assertThat(post(headers, "/batch-worker", Map.of("batchWorker", worker)).getBody()).containsEntry("resultCode", "0000");
        assertThat(body(post(headers, "/batch-worker/detail", Map.of("workerId", "bo-worker")))).containsEntry("capacity", 2);

        Map<String, Object> edited = Map.of("workerId", "bo-worker", "endpoint", "http://localhost:2/api/batch", "enabled", false, "capacity", 3);
        assertThat(body(post(headers, "/batch-worker/edit", Map.of("batchWorker", edited)))).containsEntry("capacity", 3);
        assertThat(values(post(headers, "/batch-worker/list", Map.of("endpoint", "http://localhost:2/api/batch")), "workerId")).containsExactly("bo-worker");
        assertThat(body(post(headers, "/batch-worker/enable", Map.of("batchWorker", edited)))).containsEntry("enabled", true);
        assertThat(body(post(headers, "/batch-worker/disable", Map.of("batchWorker", edited)))).containsEntry("enabled", false);

        assertThat(post(headers, "/batch-worker/remove", Map.of("workerId", "bo-worker")).getBody()).containsEntry("resultCode", "0000");
        assertThat(values(post(headers, "/batch-worker/list", Map.of()), "workerId")).doesNotContain("bo-worker");
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void managersAddEditEnableDisableRemove() {
        // 사용 중인 매니저가 둘이면 워커가 받은 명령을 잃을 수 있어 (마지막 매니저의 응답만 남긴다) 이 테스트를 마지막에 둔다
        HttpHeaders headers = adminTokens();
        assertThat(values(post(headers, "/batch-manager/list", Map.of()), "managerId")).contains("batch-manager");

        post(headers, "/batch-manager", Map.of("batchManager", Map.of("managerId", "bo-manager", "endpoint", "http://localhost:1/api/batch")));
        post(headers, "/batch-manager/edit", Map.of("batchManager", Map.of("managerId", "bo-manager", "endpoint", "http://localhost:2/api/batch")));
        assertThat(body(post(headers, "/batch-manager/detail", Map.of("managerId", "bo-manager"))))
                .containsEntry("endpoint", "http://localhost:2/api/batch").containsEntry("enabled", false);
        // 사용 여부만 바뀌고 주소는 그대로다
        assertThat(body(post(headers, "/batch-manager/enable", Map.of("managerId", "bo-manager"))))
                .containsEntry("enabled", true).containsEntry("endpoint", "http://localhost:2/api/batch");
        assertThat(body(post(headers, "/batch-manager/disable", Map.of("managerId", "bo-manager")))).containsEntry("enabled", false);

        assertThat(post(headers, "/batch-manager/remove", Map.of("managerId", "bo-manager")).getBody()).containsEntry("resultCode", "0000");
        assertThat(values(post(headers, "/batch-manager/list", Map.of()), "managerId")).doesNotContain("bo-manager");
    }

    @Test
    void emptyEndpointSettingUsesEnabledManagerFromDatabaseMasterFirst() {
        jdbcTemplate.update("INSERT INTO VECTORX_BAT_MNGR (MNGR_ID, URL, MSTR_YN, USE_YN) VALUES "
                + "('db-off', 'http://localhost:1/api/batch', 'Y', 'N'), ('db-other', 'http://localhost:1/api/batch', 'N', 'Y'), ('db-master', ?, 'Y', 'Y')", api);
        try {
            // 설정이 비어 있는 클라이언트
            List<VxBatchWorkerEntity> workers = new VxBatchWorkerApiService().getBatchWorkerList(new VxBatchWorkerEntity.Criteria());
            assertThat(workers).extracting(VxBatchWorkerEntity::getWorkerId).contains("worker-1");
        } finally {
            jdbcTemplate.update("DELETE FROM VECTORX_BAT_MNGR WHERE MNGR_ID LIKE 'db-%'");
        }
    }

    private String setEndpoint(String endpoint) {
        String before = null;
        for (VxBatchApiServiceTemplate each : applicationContext.getBeansOfType(VxBatchApiServiceTemplate.class).values()) {
            Object target = AopTestUtils.getTargetObject(each);
            before = (String) ReflectionTestUtils.getField(target, VxBatchApiServiceTemplate.class, "managerEndpoint");
            ReflectionTestUtils.setField(target, VxBatchApiServiceTemplate.class, "managerEndpoint", endpoint, String.class);
        }
        return before;
    }

    private static Map<String, Object> batch(String batId, String schdlDvCd, String schdlVal) {
        return Map.of("batId", batId, "batNm", batId, "useYn", "Y", "schdlDvCd", schdlDvCd, "schdlVal", schdlVal, "dupExecAvlYn", "N", "dlyS", 0,
                "batInstCd", List.of("worker-1"),
                "parameterList", List.of(Map.of("batchParamId", "seconds", "batchParamNm", "seconds", "sortNo", 1, "useYn", "Y", "requireYn", "N", "delYn", "N")));
    }

    private void start(HttpHeaders headers, String seconds) {
        Map<String, Object> in = Map.of("batId", "sampleTask", "parameterList", List.of(Map.of("batchParamId", "seconds", "batchParamValue", seconds)));
        assertThat(post(headers, "/batch/start", in).getBody()).containsEntry("resultCode", "0000");
    }

    /** 가장 최근의 수동 실행 (스케줄 유형 10) */
    private JsonNode latestManualRun() {
        for (JsonNode each : manager("/task/sampleTask/instances?currentPage=1&pageSize=50&orderName=A.REG_DTTM&orderDirection=DESC")) {
            if ("10".equals(each.path("scheduleTypeCd").asText())) {
                return each;
            }
        }
        return null;
    }

    private ResponseEntity<String> batchLogging(HttpHeaders headers, String batHistId) {
        headers.setAccept(List.of(MediaType.TEXT_EVENT_STREAM, MediaType.APPLICATION_JSON));
        return rest.exchange("/api/system/batch-hist/batchLogging?batHistId=" + batHistId, HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    private ResponseEntity<Map> post(HttpHeaders headers, String path, Object body) {
        return exchange(HttpMethod.POST, "/api/system" + path, headers, body);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> values(ResponseEntity<Map> res, String key) {
        return ((List<Map<String, Object>>) res.getBody().get("body")).stream().map(each -> each.get(key)).collect(Collectors.toList());
    }

    private JsonNode manager(String path) {
        return manager.getForObject(api + path, JsonNode.class).path("body");
    }

    private static JsonNode await(Supplier<JsonNode> supplier, Predicate<JsonNode> condition, Duration timeout) {
        long until = System.nanoTime() + timeout.toNanos();
        while (System.nanoTime() < until) {
            JsonNode node = supplier.get();
            if (node != null && condition.test(node)) {
                return node;
            }
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
