package me.vectorx.spring.autoconfigure.web.tobe;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import me.vectorx.spring.autoconfigure.core.VxCoreAutoConfiguration;
import me.vectorx.spring.autoconfigure.web.VxWebServletTobeAutoConfiguration;
import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamDataSet;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiFileResult;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.spring.error.VxXApiResponseCodeMapper;
import me.vectorx.spring.mvc.tobe.spring.filter.VxXApiCorsFilter;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.MultipartAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorMvcAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * X-API(014)를 켠 작은 웹 애플리케이션: 스프링 MVC, 코어 자동 설정, VxWebServletTobeAutoConfiguration 과
 * 핸들러 하나. 설정값은 모듈의 vx-mvc-tobe.yml 에서 온다.
 */
@SpringBootConfiguration
@ImportAutoConfiguration({ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
        WebMvcAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class, JacksonAutoConfiguration.class,
        ErrorMvcAutoConfiguration.class, MultipartAutoConfiguration.class, VxCoreAutoConfiguration.class, VxWebServletTobeAutoConfiguration.class})
@Import(VxXApiTestApplication.ItemController.class)
public class VxXApiTestApplication {

    /**
     * 요청 파라메터 오류 코드(FC01)는 -400 으로 보낸다.
     */
    @Bean
    VxXApiResponseCodeMapper responseCodeMapper() {
        VxXApiResponseCodeMapper mapper = new VxXApiResponseCodeMapper();
        mapper.getMap().put(VxCoreResponseCodes.INVALID_REQUEST_VALUE.getCode(), -400);
        return mapper;
    }

    @Bean
    VxXApiCorsFilter corsFilter() {
        return new VxXApiCorsFilter();
    }

    @Controller
    public static class ItemController {

        /**
         * 받은 항목을 그대로, 조건과 인사를 변수로 돌려준다. 수량이 0 이하인 항목이 있으면 요청 오류.
         */
        @PostMapping("/xapi/items")
        public VxXApiResult items(@ParamVariable(name = "greeting") String greeting,
                                  @ParamVariable(name = "criteria") Criteria criteria,
                                  @ParamDataSet(name = "items") List<Item> items) {
            if (items.stream().anyMatch(item -> item.getQty() <= 0)) {
                throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
            }
            return VxXApiResultBuilder.get()
                    .dataSet("items", items)
                    .variable("greeting", greeting + ", " + criteria.getOwner())
                    .variable("count", items.size())
                    .build();
        }

        @PostMapping("/xapi/file")
        public Object file(@ParamVariable(name = "content") String content) throws IOException {
            File file = File.createTempFile("xapi", ".tmp");
            file.deleteOnExit();
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            VxXApiFileResult result = new VxXApiFileResult(file);
            result.setOriginalName("보고서 1.txt");
            return result;
        }
    }

    @Getter
    @Setter
    public static class Criteria {
        private String owner;
    }

    @Getter
    @Setter
    public static class Item {
        private String name;
        private Integer qty;
    }
}
