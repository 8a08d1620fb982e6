package me.vectorx.spring.app.batch;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import me.vectorx.spring.batch.bootstrap.VxBatchServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

/**
 * 배치 서버(매니저 + 워커)를 VxBatchServer 로 띄우고 HTTP 로 작업을 돌린다.
 */
class VxBatchServerTest {

    private static final String API = "http://localhost:19400/api/batch";

    private static ConfigurableApplicationContext context;

    private static final RestTemplate rest = new RestTemplate();

    @BeforeAll
    static void startServer() throws Exception {
        context = (ConfigurableApplicationContext) new VxBatchServer(VxBatchApplication.class).run(new String[]{
                "--server.port=19400",
                "--vx.data.datasource.datasources.batch.url=jdbc:h2:mem:batch-server;DB_CLOSE_DELAY=-1",
                "--vx.batch.logger.path-pattern=target/test-logs/${taskId}/${date%yyyyMMdd}/${taskInstanceId}.log"});
    }

    @AfterAll
    static void stopServer() {
        // 스케줄을 1시간 간격으로 바꾸고 실행 중인 작업이 끝난 뒤 닫는다
        post("/task/sampleTask/modify", task("sampleTask", "예제 작업"));
        await(() -> get("/task/sampleTask"), each -> "00".equals(each.path("sttCd").asText()));
        context.close();
    }

    @Test
    void workerRegistersWithManager() {
        JsonNode worker = get("/worker/worker-1");
        assertThat(worker.path("endpoint").asText()).isEqualTo(API);
        assertThat(worker.path("enabled").asBoolean()).isTrue();
    }

    @Test
    void scheduledTaskRunsOnWorkerAndServesItsLog() {
        // 예제 작업은 5초 간격(fixed rate, 02)으로 돈다
        JsonNode instance = await(() -> first(get("/task/sampleTask/instances?currentPage=1&pageSize=50&orderName=A.REG_DTTM&orderDirection=DESC"),
                each -> "02".equals(each.path("scheduleTypeCd").asText()) && "40".equals(each.path("statusCd").asText())), each -> true);
        assertThat(instance.path("resultCd").asText()).isEqualTo("00");
        assertThat(instance.path("workerId").asText()).isEqualTo("worker-1");

        String log = rest.getForObject(API + "/task-instance/" + instance.path("taskInstanceId").asText() + "/log", String.class);
        assertThat(log).contains("sample task start", "sample task done");
    }

    @Test
    void startRunsTaskAtOnce() {
        String id = start("sampleTask", "1").path("taskInstanceId").asText();
        JsonNode done = await(() -> get("/task-instance/" + id), each -> "40".equals(each.path("statusCd").asText()));
        assertThat(done.path("resultCd").asText()).isEqualTo("00");
        assertThat(done.path("scheduleTypeCd").asText()).isEqualTo("10");
    }

    @Test
    void stopEndsRunningInstance() {
        String id = start("sampleTask", "60").path("taskInstanceId").asText();
        await(() -> get("/task-instance/" + id), each -> "13".equals(each.path("statusCd").asText()));

        assertThat(post("/task-instance/" + id + "/stop", Map.of()).path("statusCd").asText()).isEqualTo("31");

        // 60초 작업이 중지 명령으로 곧 끝난다
        await(() -> get("/task-instance/" + id), each -> "40".equals(each.path("statusCd").asText()));
        String log = rest.getForObject(API + "/task-instance/" + id + "/log", String.class);
        assertThat(log).contains("sample task stopped").doesNotContain("sample task done");
    }

    @Test
    void taskWithoutBeanEndsWithFailureCode() {
        post("/task", task("noBeanTask", "no bean"));
        String id = start("noBeanTask", "1").path("taskInstanceId").asText();
        JsonNode done = await(() -> get("/task-instance/" + id), each -> "40".equals(each.path("statusCd").asText()));
        assertThat(done.path("resultCd").asText()).isEqualTo("99");
    }

    @Test
    void managerRoutes() {
        assertThat(get("/manager").findValuesAsText("managerId")).contains("batch-manager");

        post("/manager", Map.of("managerId", "manager-2", "endpoint", "http://localhost:1/api/batch", "enabled", false));
        assertThat(get("/manager/manager-2").path("endpoint").asText()).isEqualTo("http://localhost:1/api/batch");

        post("/manager/manager-2/modify", Map.of("endpoint", "http://localhost:2/api/batch", "enabled", false));
        assertThat(get("/manager/manager-2").path("endpoint").asText()).isEqualTo("http://localhost:2/api/batch");

        post("/manager/manager-2/delete", Map.of());
        assertThat(get("/manager").findValuesAsText("managerId")).doesNotContain("manager-2");
    }

    @Test
    void taskRoutes() {
        assertThat(get("/task?pageNo=1&pageSize=100").findValuesAsText("taskId")).contains("sampleTask");

        post("/task", task("crudTask", "first name"));
        assertThat(get("/task/crudTask").path("taskName").asText()).isEqualTo("first name");

        post("/task/crudTask/modify", task("crudTask", "second name"));
        assertThat(get("/task/crudTask").path("taskName").asText()).isEqualTo("second name");

        post("/task/crudTask/delete", Map.of());
        assertThat(get("/task?pageNo=1&pageSize=100").findValuesAsText("taskId")).doesNotContain("crudTask");
    }

    @Test
    void workerRoutes() {
        assertThat(get("/worker").findValuesAsText("workerId")).contains("worker-1");

        post("/worker", Map.of("workerId", "worker-2", "endpoint", "http://localhost:1/api/batch", "enabled", false, "capacity", 1));
        assertThat(get("/worker/worker-2").path("capacity").asInt()).isEqualTo(1);

        post("/worker/worker-2/modify", Map.of("workerId", "worker-2", "endpoint", "http://localhost:1/api/batch", "enabled", false, "capacity", 2));
        assertThat(get("/worker/worker-2").path("capacity").asInt()).isEqualTo(2);

        post("/worker/worker-2/delete", Map.of());
        assertThat(get("/worker").findValuesAsText("workerId")).doesNotContain("worker-2");
    }

    @Test
    void stoppedQueuedInstanceLetsScheduleGoOn() {
        // 워커가 받을 수 없게 해 두고 (capacity 0) 2초 간격 작업의 대기(11) 실행을 중지한다
        int capacity = get("/worker/worker-1").path("capacity").asInt();
        post("/worker/worker-1/modify", Map.of("workerId", "worker-1", "endpoint", API, "enabled", true, "capacity", 0));
        Map<String, Object> task = new HashMap<>(task("queuedTask", "queued"));
        task.put("taskSchdlExpr", "2000");
        try {
            post("/task", task);
            String id = await(() -> first(get("/task/queuedTask/instances?currentPage=1&pageSize=50&orderName=A.REG_DTTM&orderDirection=DESC"),
                    each -> "11".equals(each.path("statusCd").asText())), each -> true).path("taskInstanceId").asText();

            assertThat(post("/task-instance/" + id + "/stop", Map.of()).path("statusCd").asText()).isEqualTo("33");
            // 다음 스케줄 실행이 만들어진다
            await(() -> first(get("/task/queuedTask/instances?currentPage=1&pageSize=50&orderName=A.REG_DTTM&orderDirection=DESC"),
                    each -> !id.equals(each.path("taskInstanceId").asText())), each -> true);
        } finally {
            task.put("enabled", false);
            post("/task/queuedTask/modify", task);
            post("/worker/worker-1/modify", Map.of("workerId", "worker-1", "endpoint", API, "enabled", true, "capacity", capacity));
        }
    }

    @Test
    void deletedTaskWithParametersCanBeAddedAgain() {
        Map<String, Object> task = new HashMap<>(task("paramTask", "with parameter"));
        task.put("parameterList", List.of(Map.of("taskParamId", "seconds", "taskParamNm", "seconds", "sortNo", 1, "useYn", true)));
        post("/task", task);
        post("/task/paramTask/delete", Map.of());

        post("/task", task);
        assertThat(get("/task/paramTask").path("parameterList").findValuesAsText("taskParamId")).containsExactly("seconds");
        post("/task/paramTask/delete", Map.of());
    }

    private static Map<String, Object> task(String taskId, String taskName) {
        // 1시간 간격이라 시험 중에는 스케줄로 돌지 않는다
        return Map.of("taskId", taskId, "taskName", taskName, "enabled", true, "wipPolicyCd", "01", "delayInSecond", 0,
                "taskSchdlTypeCd", "02", "taskSchdlExpr", "3600000", "workerList", List.of("worker-1"), "parameterList", List.of());
    }

    private static JsonNode start(String taskId, String seconds) {
        return post("/task/" + taskId + "/start", Map.of("parameterList", List.of(Map.of("key", "seconds", "value", seconds))));
    }

    private static JsonNode get(String path) {
        return rest.getForObject(API + path, JsonNode.class).path("body");
    }

    private static JsonNode post(String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        JsonNode result = rest.postForObject(API + path, new HttpEntity<>(body, headers), JsonNode.class);
        return result == null ? null : result.path("body");
    }

    private static JsonNode first(JsonNode list, Predicate<JsonNode> condition) {
        for (JsonNode each : list) {
            if (condition.test(each)) {
                return each;
            }
        }
        return null;
    }

    private static JsonNode await(Supplier<JsonNode> supplier, Predicate<JsonNode> condition) {
        long until = System.nanoTime() + Duration.ofSeconds(60).toNanos();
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
