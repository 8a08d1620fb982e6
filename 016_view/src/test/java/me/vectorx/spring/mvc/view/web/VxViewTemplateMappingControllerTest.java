package me.vectorx.spring.mvc.view.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.test.web.servlet.setup.StandaloneMockMvcBuilder;
import org.springframework.web.util.pattern.PathPatternParser;

/**
 * SPA 화면 경로는 index 템플릿, 파일 경로는 매핑하지 않습니다.
 */
class VxViewTemplateMappingControllerTest {

    @Test
    void rendersIndexForPageRoutesOnly() throws Exception {
        StandaloneMockMvcBuilder builder = MockMvcBuilders.standaloneSetup(new VxViewTemplateMappingController());
        builder.setPatternParser(new PathPatternParser());
        MockMvc mockMvc = builder.build();

        mockMvc.perform(get("/").accept(MediaType.TEXT_HTML))
            .andExpect(status().isOk()).andExpect(view().name("index"));
        mockMvc.perform(get("/users/detail/3").accept(MediaType.TEXT_HTML))
            .andExpect(status().isOk()).andExpect(view().name("index"));
        mockMvc.perform(get("/js/app.js").accept(MediaType.ALL))
            .andExpect(status().isNotFound());
    }
}
