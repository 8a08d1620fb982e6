package me.vectorx.spring.data.logging.interfaces;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.process.VxProcessInfoUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.core.vx.VxBasePackages;
import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceHttpMethod;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.data.logging.interfaces.outbound.VxOutboundInterface;
import me.vectorx.spring.data.logging.interfaces.outbound.VxOutboundInterfaceLogWriter;
import me.vectorx.spring.data.logging.interfaces.outbound.aop.OutboundInterfaceAdvice;
import me.vectorx.spring.data.logging.interfaces.outbound.aop.OutboundInterfacePointCut;
import me.vectorx.spring.data.logging.interfaces.outbound.templates.VxRestInterfaceTemplate;
import me.vectorx.spring.data.logging.interfaces.provider.VxConfigInterfaceInfoProvider;
import me.vectorx.spring.data.logging.interfaces.provider.VxInterfaceInfoProvider;
import me.vectorx.spring.data.logging.interfaces.setter.VxDefaultInterfaceExtractedInfoSetter;
import me.vectorx.spring.data.logging.interfaces.setter.VxInterfaceExtractedInfoSetter;
import me.vectorx.spring.data.logging.interfaces.store.VxInterfaceInfoApplicationListener;
import me.vectorx.spring.data.logging.interfaces.store.VxInterfaceInfoCollector;
import me.vectorx.spring.data.logging.interfaces.store.VxInterfaceInfoStore;
import me.vectorx.spring.data.logging.interfaces.store.VxStaticInterfaceInfoStore;
import me.vectorx.spring.data.properties.VxDataProperties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.aop.PointcutAdvisor;
import org.springframework.aop.support.DefaultBeanFactoryPointcutAdvisor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.web.client.RestTemplate;

/**
 * An outbound REST call through an advised VxRestInterfaceTemplate, against a local HTTP server,
 * with the beans VxDataAutoConfiguration (001) registers for interface logging.
 */
@SpringBootTest(classes = VxRestInterfaceTemplateTest.Config.class, properties = {
        "spring.config.import=classpath:vx-data.yml",
        "vx.data.logging.interfaces.enabled=true",
        "vx.data.logging.interfaces.info.[IF01,1.0].name=hello",
        "vx.data.logging.interfaces.info.[IF01,1.0].type=REST_API_JSON",
        "vx.data.logging.interfaces.info.[IF01,1.0].direction=OUTBOUND",
        "vx.data.logging.interfaces.info.[IF01,1.0].log-type=ALL"})
class VxRestInterfaceTemplateTest {

    static HttpServer server;

    @BeforeAll
    static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/hello", exchange -> {
            byte[] body = "{\"name\":\"vx\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/upload", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = ("{\"file\":" + request.contains("file-content") + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/fail", exchange -> {
            byte[] body = "boom".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    static URI uri(String path) {
        return URI.create("http://localhost:" + server.getAddress().getPort() + path);
    }

    @Autowired
    HelloClient client;

    @Autowired
    RecordingLogWriter writer;

    @BeforeEach
    void setUp() {
        VxProcessInfoUtils.createIfNotExists();
        writer.records.clear();
    }

    @Test
    void callIsSentAndLogged() {
        assertThat(client.hello(uri("/hello"))).containsEntry("name", "vx");

        assertThat(writer.records).hasSize(1);
        VxInterfaceHolderInfo record = writer.records.get(0);
        assertThat(record.getInterfaceInfo().getId()).isEqualTo("IF01");
        assertThat(record.getInterfaceInfo().getVersion()).isEqualTo("1.0");
        assertThat(record.getExtractedInfo().isSuccess()).isTrue();
        assertThat(record.getExtractedInfo().getHttpStatusCode()).isEqualTo(200);
        assertThat(record.getExtractedInfo().getHttpMethod()).isEqualTo(VxInterfaceHttpMethod.GET);
        assertThat(record.getExtractedInfo().getRequestUrl()).endsWith("/hello");
        assertThat(record.getExtractedInfo().getResponseContent()).isEqualTo("{\"name\":\"vx\"}");
        assertThat(record.getExtractedInfo().getProcMilliSeconds()).isNotNull();
    }

    @Test
    void filesAreSentWithoutFormParameters() {
        assertThat(client.upload(uri("/upload"))).containsEntry("file", true);
    }

    @Test
    void failedCallIsThrownAndLoggedAsFailure() {
        assertThatThrownBy(() -> client.hello(uri("/fail")))
                .isInstanceOf(VxException.class).extracting("code").isEqualTo("FD30");

        assertThat(writer.records).hasSize(1);
        assertThat(writer.records.get(0).getExtractedInfo().isSuccess()).isFalse();
        assertThat(writer.records.get(0).getExtractedInfo().getHttpStatusCode()).isEqualTo(500);
    }

    @Test
    void unregisteredInterfaceIsRejectedBeforeTheCall() {
        assertThatThrownBy(() -> client.unregistered(uri("/hello")))
                .isInstanceOf(VxException.class).extracting("code").isEqualTo("FD14");
        assertThat(writer.records).isEmpty();
    }

    public static class HelloClient extends VxRestInterfaceTemplate {
        public HelloClient() {
            super(new RestTemplate());
        }

        @VxOutboundInterface("IF01")
        public Map<String, Object> hello(URI uri) {
            return call(VxRestTemplateExchangeOption.jsonFormUrlEncoded(new TypeReference<Map<String, Object>>() {}).uri(uri).build());
        }

        @VxOutboundInterface("IF01")
        public Map<String, Object> upload(URI uri) {
            Resource file = new ByteArrayResource("file-content".getBytes(StandardCharsets.UTF_8)) {
                @Override
                public String getFilename() {
                    return "a.txt";
                }
            };
            return call(VxRestTemplateExchangeOption.jsonMultipart(new TypeReference<Map<String, Object>>() {}).uri(uri)
                    .resources(Map.of("file", file)).build());
        }

        @VxOutboundInterface("IF99")
        public Map<String, Object> unregistered(URI uri) {
            return hello(uri);
        }
    }

    public static class RecordingLogWriter implements VxOutboundInterfaceLogWriter {
        final List<VxInterfaceHolderInfo> records = new CopyOnWriteArrayList<>();

        @Override
        public void writeLog(VxInterfaceInfo interfaceInfo, VxInterfaceHolderInfo.VxInterfaceExtractedInfo extractedInfo) {
            VxInterfaceHolderInfo record = VxInterfaceHolderInfo.from(interfaceInfo);
            record.setExtractedInfo(extractedInfo);
            records.add(record);
        }
    }

    @Configuration
    @EnableAspectJAutoProxy(proxyTargetClass = true)
    @EnableConfigurationProperties(VxDataProperties.class)
    static class Config {
        @Bean
        VxApplicationContextProvider applicationContextProvider() {
            return new VxApplicationContextProvider();
        }

        @Bean
        VxInterfaceInfoProvider configInterfaceInfoProvider(VxDataProperties properties) {
            return new VxConfigInterfaceInfoProvider(properties);
        }

        @Bean
        VxInterfaceInfoCollector interfaceInfoCollector(List<VxInterfaceInfoProvider> providers) {
            return new VxInterfaceInfoCollector(providers);
        }

        @Bean
        VxInterfaceInfoStore staticInterfaceInfoStore(VxInterfaceInfoCollector collector) {
            return new VxStaticInterfaceInfoStore(collector);
        }

        @Bean
        VxInterfaceInfoApplicationListener interfaceInfoApplicationListener(VxInterfaceInfoStore store, VxInterfaceInfoCollector collector) {
            return new VxInterfaceInfoApplicationListener(store, collector);
        }

        @Bean
        VxInterfaceExtractedInfoSetter defaultInterfaceExtractedInfoSetter() {
            return new VxDefaultInterfaceExtractedInfoSetter();
        }

        @Bean
        OutboundInterfaceAdvice outboundInterfaceAdvice(VxInterfaceInfoStore store, VxInterfaceExtractedInfoSetter setter, List<VxInterfaceLogWriter> writers) {
            return new OutboundInterfaceAdvice(store, setter, null, writers);
        }

        @Bean
        PointcutAdvisor outboundInterfacePointcutAdvisor(OutboundInterfaceAdvice advice) {
            DefaultBeanFactoryPointcutAdvisor advisor = new DefaultBeanFactoryPointcutAdvisor();
            advisor.setPointcut(new OutboundInterfacePointCut(VxBasePackages.asList()));
            advisor.setAdvice(advice);
            return advisor;
        }

        @Bean
        RecordingLogWriter recordingLogWriter() {
            return new RecordingLogWriter();
        }

        @Bean
        HelloClient helloClient() {
            return new HelloClient();
        }
    }
}
