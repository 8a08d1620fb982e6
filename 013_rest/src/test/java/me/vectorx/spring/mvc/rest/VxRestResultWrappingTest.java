package me.vectorx.spring.mvc.rest;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.mvc.error.VxWebPageRequestErrorResultHandler;
import me.vectorx.spring.mvc.filter.VxGlobalWrapperFilter;
import me.vectorx.spring.mvc.properties.VxMvcProperties;
import me.vectorx.spring.mvc.rest.condition.VxConfigBasedRestResultWrapperConditioner;
import me.vectorx.spring.mvc.rest.condition.VxRestResultWrapperConditioner;
import me.vectorx.spring.mvc.rest.error.VxRestBaseExceptionHandler;
import me.vectorx.spring.mvc.rest.error.VxRestErrorController;
import me.vectorx.spring.mvc.rest.error.VxRestErrorHandler;
import me.vectorx.spring.mvc.rest.properties.VxMvcRestProperties;
import me.vectorx.spring.mvc.rest.utils.VxDefaultRestBodyWriteHandler;
import me.vectorx.spring.mvc.rest.utils.VxRestBodyWriteHandler;
import me.vectorx.spring.mvc.rest.utils.VxRestRequestHeaderInjector;
import me.vectorx.spring.mvc.rest.utils.VxRestResponseBodyAdvice;
import me.vectorx.spring.mvc.rest.utils.annotations.VxExcludeRestApiWrapping;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.error.DefaultErrorAttributes;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * REST 응답 wrapping (VxRestResponseBodyAdvice / VxRestBaseExceptionHandler / VxRestErrorController),
 * VxGlobalWrapperFilter 를 거친 요청으로 검증합니다.
 */
@SpringJUnitWebConfig(VxRestResultWrappingTest.Config.class)
class VxRestResultWrappingTest {

    @Autowired
    WebApplicationContext context;

    @Autowired
    VxRestRequestHeaderInjector headerInjector;

    MockMvc mockMvc;

    @BeforeEach
    void setUp() {
        mockMvc = MockMvcBuilders.webAppContextSetup(context)
            .addFilters(new VxGlobalWrapperFilter(List.of(headerInjector), List.of(), new VxMvcProperties()))
            .build();
    }

    @Test
    void wrapsBodyWithApiHeaderFromHttpHeader() throws Exception {
        String apiHeader = URLEncoder.encode("{\"currentPage\":3,\"pageSize\":20}", StandardCharsets.UTF_8);
        mockMvc.perform(get("/items").header("Vx-Rest-Api-Header", apiHeader).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.resultCode").value("0000"))
            .andExpect(jsonPath("$.hasError").value(false))
            .andExpect(jsonPath("$.body[1]").value("b"))
            .andExpect(jsonPath("$.header.currentPage").value(3))
            .andExpect(jsonPath("$.header.pageSize").value(20));
    }

    @Test
    void readsApiHeaderFromBodyAndHandlerStillReadsBody() throws Exception {
        mockMvc.perform(post("/echo").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"header\":{\"currentPage\":2},\"name\":\"x\"}"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.header.currentPage").value(2))
            .andExpect(jsonPath("$.body.name").value("x"));
    }

    @Test
    void wrapsStringBodyAsJson() throws Exception {
        mockMvc.perform(get("/text"))
            .andExpect(status().isOk())
            .andExpect(content().contentTypeCompatibleWith(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.resultCode").value("0000"))
            .andExpect(jsonPath("$.body").value("hello"));
    }

    @Test
    void wrapsResponseCodeExceptionWithItsStatus() throws Exception {
        mockMvc.perform(get("/fail").accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isBadRequest())
            .andExpect(jsonPath("$.resultCode").value(VxCoreResponseCodes.INVALID_REQUEST_VALUE.getCode()))
            .andExpect(jsonPath("$.hasError").value(true));
    }

    @Test
    void wrapsUnknownExceptionWithDefaultErrorStatus() throws Exception {
        mockMvc.perform(get("/boom").accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isInternalServerError())
            .andExpect(jsonPath("$.resultCode").value(VxCoreResponseCodes.UNKNOWN_ERROR.getCode()))
            .andExpect(jsonPath("$.hasError").value(true));
    }

    @Test
    void leavesExcludedHandlerAndUrlUnwrapped() throws Exception {
        mockMvc.perform(get("/plain").accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.value").value("raw"))
            .andExpect(jsonPath("$.resultCode").doesNotExist());
        mockMvc.perform(get("/raw/items").accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$[0]").value("a"));
    }

    @Test
    void excludedHandlerErrorsAnswerAsErrors() throws Exception {
        mockMvc.perform(get("/plain/fail").accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isBadRequest())
            .andExpect(jsonPath("$.resultCode").value(VxCoreResponseCodes.INVALID_REQUEST_VALUE.getCode()));
        mockMvc.perform(get("/plain/boom").accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isInternalServerError())
            .andExpect(jsonPath("$.resultCode").value(VxCoreResponseCodes.UNKNOWN_ERROR.getCode()));
    }

    @Test
    void errorControllerAnswersRestErrorForStatus() throws Exception {
        mockMvc.perform(get("/error").requestAttr(RequestDispatcher.ERROR_STATUS_CODE, 404)
                .contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isNotFound())
            .andExpect(jsonPath("$.resultCode").value(VxCoreResponseCodes.CANNOT_FOUND_RESOURCE.getCode()))
            .andExpect(jsonPath("$.hasError").value(true));
    }

    @RestController
    static class TestController {
        @GetMapping("/items")
        List<String> items() {
            return List.of("a", "b");
        }

        @GetMapping("/raw/items")
        List<String> rawItems() {
            return List.of("a", "b");
        }

        @GetMapping("/text")
        String text() {
            return "hello";
        }

        @PostMapping("/echo")
        Map<String, Object> echo(@RequestBody Map<String, Object> body) {
            return body;
        }

        @GetMapping("/fail")
        Object fail() {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }

        @GetMapping("/boom")
        Object boom() {
            throw new IllegalStateException("boom");
        }

        @VxExcludeRestApiWrapping
        @GetMapping("/plain")
        Map<String, String> plain() {
            return Map.of("value", "raw");
        }

        @VxExcludeRestApiWrapping
        @GetMapping("/plain/fail")
        Object plainFail() {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }

        @VxExcludeRestApiWrapping
        @GetMapping("/plain/boom")
        Object plainBoom() {
            throw new IllegalStateException("boom");
        }
    }

    @Configuration
    @EnableWebMvc
    static class Config {
        @Bean
        static VxApplicationContextProvider applicationContextProvider() {
            return new VxApplicationContextProvider();
        }

        @Bean
        VxMvcRestProperties restProperties() {
            VxMvcRestProperties properties = new VxMvcRestProperties();
            properties.setDefaultErrorStatusCode(500);
            properties.setExcludeWrappingUrlPatterns(new String[] {"/raw/**"});
            return properties;
        }

        @Bean
        VxRestResultWrapperConditioner configBasedConditioner(VxMvcRestProperties properties) {
            return new VxConfigBasedRestResultWrapperConditioner(properties);
        }

        @Bean
        VxRestResponseBodyAdvice restResponseBodyAdvice(VxMvcRestProperties properties,
            List<VxRestResultWrapperConditioner> conditioners) {
            return new VxRestResponseBodyAdvice(properties, conditioners);
        }

        @Bean
        VxRestBaseExceptionHandler restBaseExceptionHandler(VxMvcRestProperties properties) {
            return new VxRestBaseExceptionHandler(properties);
        }

        @Bean
        VxDefaultRestBodyWriteHandler bodyWriteHandler() {
            return new VxDefaultRestBodyWriteHandler();
        }

        @Bean
        VxRestResCodeStore resCodeStore() {
            return new VxRestResCodeStore();
        }

        @Bean
        VxRestRequestHeaderInjector restRequestHeaderInjector(VxMvcRestProperties properties) {
            return new VxRestRequestHeaderInjector(properties);
        }

        @Bean
        MappingJackson2HttpMessageConverter jacksonMessageConverter() {
            return new MappingJackson2HttpMessageConverter();
        }

        @Bean
        VxRestErrorController restErrorController(
            ObjectProvider<VxWebPageRequestErrorResultHandler> pageHandlers,
            ObjectProvider<VxRestErrorHandler> restErrorHandlers,
            VxRestBodyWriteHandler bodyWriteHandler) {
            return new VxRestErrorController(new DefaultErrorAttributes(), List.of(), new VxMvcProperties(),
                pageHandlers, restErrorHandlers, bodyWriteHandler);
        }

        @Bean
        TestController testController() {
            return new TestController();
        }
    }
}
