package me.vectorx.spring.app.eureka;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import me.vectorx.spring.autoconfigure.cloud.VxCloudEurekaClientAutoConfiguration;
import me.vectorx.spring.autoconfigure.cloud.VxCloudEurekaServerAutoConfiguration;
import me.vectorx.spring.cloud.eureka.client.VxCloudEurekaClient;
import me.vectorx.spring.cloud.eureka.server.VxCloudEurekaServer;
import me.vectorx.spring.test.VxAbstractSpringTest;
import me.vectorx.spring.test.utils.VxTestUtils;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.FilteredClassLoader;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.cloud.netflix.eureka.server.EurekaServerMarkerConfiguration;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * The Eureka app as the README starts it: a Eureka server that registers itself as a client.
 * The port is fixed because the client's service URL names it before the server listens.
 */
@SpringBootTest(classes = VxEurekaApplication.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18761", "eureka.server.use-read-only-response-cache=false",
                "eureka.instance.lease-renewal-interval-in-seconds=2"})
class VxEurekaApplicationTest extends VxAbstractSpringTest {

    @Autowired
    TestRestTemplate rest;

    VxEurekaApplicationTest() {
        // the same framework property files as VxApplicationRunner loads for the jar
        VxTestUtils.configureFrameworkPropertyFiles(this, null);
    }

    @Test
    void registryAnswersAndListsTheApplicationUnderItsName() throws InterruptedException {
        assertThat(get("/eureka/apps").getStatusCode()).isEqualTo(HttpStatus.OK);

        ResponseEntity<Map> app = get("/eureka/apps/EUREKA");
        for (int i = 0; i < 60 && app.getStatusCode() != HttpStatus.OK; i++) {
            Thread.sleep(1000);
            app = get("/eureka/apps/EUREKA");
        }

        assertThat(app.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat((Map<String, Object>) app.getBody().get("application")).containsEntry("name", "EUREKA");
    }

    @Test
    void withoutTheMarkerClassesNeitherTurnsOn() {
        new ApplicationContextRunner()
                .withClassLoader(new FilteredClassLoader(VxCloudEurekaServer.class, VxCloudEurekaClient.class))
                .withConfiguration(AutoConfigurations.of(VxCloudEurekaServerAutoConfiguration.class,
                        VxCloudEurekaClientAutoConfiguration.class))
                .run(context -> assertThat(context)
                        .doesNotHaveBean(EurekaServerMarkerConfiguration.class)
                        .doesNotHaveBean(VxCloudEurekaClientAutoConfiguration.class));
    }

    private ResponseEntity<Map> get(String path) {
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(java.util.List.of(MediaType.APPLICATION_JSON));
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), Map.class);
    }
}
