package me.vectorx.spring.mvc.tobe.spring.core.view;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 결과(VxXApiResult)가 PlatformXml 응답이 되는 규칙
 */
class VxXApiViewTest {

    @Test
    void addsErrorCodeToTheAnswerNotToTheImmutableEmptyResult() throws Exception {
        String body = render(VxXApiResult.empty());

        assertThat(body).contains("<Parameter id=\"ErrorCode\" type=\"int\">0</Parameter>").doesNotContain("<Dataset");
    }

    @Test
    void beansBecomeRowsWithTypedColumnsAndObjectsAsJsonText() throws Exception {
        List<Item> items = Arrays.asList(new Item(null, 1, List.of("x", "y"), LocalDateTime.of(2024, 1, 2, 3, 4, 5)),
                new Item("b", null, null, null));
        VxXApiResult result = VxXApiResultBuilder.get()
                .dataSet("items", items)
                .dataSet("none", null)
                .variable("first", items.get(1))
                .build();

        String body = render(result);

        assertThat(body).contains("<ColumnInfo><Column id=\"name\" type=\"STRING\" size=\"32\"/><Column id=\"qty\" type=\"INT\" size=\"4\"/>")
                .contains("<Row><Col id=\"qty\">1</Col><Col id=\"tags\">[\"x\",\"y\"]</Col><Col id=\"at\">2024-01-02T03:04:05</Col></Row>"
                        + "<Row><Col id=\"name\">b</Col></Row>")
                .contains("<Dataset id=\"none\"><ColumnInfo/><Rows/></Dataset>")
                .contains("<Parameter id=\"first\" type=\"string\">{\"name\":\"b\"}</Parameter>");
    }

    private static String render(VxXApiResult result) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/xapi");
        MockHttpServletResponse response = new MockHttpServletResponse();
        new VxXApiView().render(Map.of(VxXApiView.RESULT_ATTRIBUTE, result), request, response);
        return response.getContentAsString();
    }

    @Getter
    @AllArgsConstructor
    public static class Item {
        private String name;
        private Integer qty;
        private List<String> tags;
        private LocalDateTime at;
    }
}
