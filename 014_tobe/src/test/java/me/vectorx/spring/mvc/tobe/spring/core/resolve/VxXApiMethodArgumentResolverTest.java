package me.vectorx.spring.mvc.tobe.spring.core.resolve;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamDataSet;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;

import org.junit.jupiter.api.Test;
import org.springframework.core.MethodParameter;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.ServletWebRequest;

/**
 * @ParamVariable / @ParamDataSet 파라메터가 요청 PlatformXml 에서 채워지는 규칙
 */
class VxXApiMethodArgumentResolverTest {

    private static final String BODY = "<Root><Parameters>"
            + "<Parameter id=\"empty\" type=\"string\"></Parameter><Parameter id=\"ids\" type=\"string\">[1,2]</Parameter>"
            + "<Parameter id=\"day\" type=\"string\">20240102</Parameter><Parameter id=\"count\" type=\"string\">12</Parameter></Parameters>"
            + "<Dataset id=\"items\"><ColumnInfo><Column id=\"name\" type=\"STRING\" size=\"8\"/><Column id=\"at\" type=\"DATETIME\" size=\"17\"/>"
            + "</ColumnInfo><Rows><Row type=\"delete\"><Col id=\"name\">gone</Col></Row>"
            + "<Row type=\"insert\"><Col id=\"name\">a</Col><Col id=\"at\">20240102030405000</Col></Row>"
            + "<Row type=\"update\"><Col id=\"name\">b</Col></Row></Rows></Dataset></Root>";

    private final VxXApiMethodArgumentResolver resolver = new VxXApiMethodArgumentResolver();

    @Test
    void missingOrEmptyRequiredValueIsAnErrorOptionalOneIsNull() throws Exception {
        ServletWebRequest request = request(BODY);

        assertThatThrownBy(() -> resolve(0, request)).isInstanceOf(MissingVxXApiParameterException.class);
        assertThatThrownBy(() -> resolve(1, request)).isInstanceOf(MissingVxXApiParameterException.class);
        assertThatThrownBy(() -> resolve(2, request)).isInstanceOf(MissingVxXApiParameterException.class);
        assertThat(resolve(3, request)).isNull();
    }

    @Test
    void variablesAndDataSetRowsBecomeTypedValuesAndBeans() throws Exception {
        ServletWebRequest request = request(BODY);

        assertThat(resolve(4, request)).isEqualTo(12);
        assertThat(resolve(5, request)).isEqualTo(List.of(1, 2));
        assertThat(resolve(6, request)).isEqualTo(LocalDate.of(2024, 1, 2));

        Item first = (Item) resolve(7, request);
        assertThat(first.getName()).isEqualTo("a");
        assertThat(first.getAt()).isEqualTo(LocalDateTime.of(2024, 1, 2, 3, 4, 5));
        @SuppressWarnings("unchecked")
        List<Item> items = (List<Item>) resolve(8, request);
        assertThat(items).extracting(Item::getName).containsExactly("a", "b");
    }

    @SuppressWarnings("unused")
    void handler(@ParamVariable(name = "absent") String absent,
                 @ParamVariable(name = "empty") String empty,
                 @ParamDataSet(name = "absentSet") Item absentSet,
                 @ParamVariable(name = "absent", required = false) String optional,
                 @ParamVariable(name = "count") Integer count,
                 @ParamVariable(name = "ids") List<Integer> ids,
                 @ParamVariable(name = "day") LocalDate day,
                 @ParamDataSet(name = "items") Item first,
                 @ParamDataSet(name = "items") List<Item> items) {
    }

    private Object resolve(int index, ServletWebRequest request) throws Exception {
        Method method = getClass().getDeclaredMethod("handler", String.class, String.class, Item.class, String.class, Integer.class,
                List.class, LocalDate.class, Item.class, List.class);
        return resolver.resolveArgument(new MethodParameter(method, index), null, request, null);
    }

    private static ServletWebRequest request(String body) {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/xapi");
        request.setContent(body.getBytes(StandardCharsets.UTF_8));
        return new ServletWebRequest(request);
    }

    @Getter
    @Setter
    public static class Item {
        private String name;
        private LocalDateTime at;
    }
}
