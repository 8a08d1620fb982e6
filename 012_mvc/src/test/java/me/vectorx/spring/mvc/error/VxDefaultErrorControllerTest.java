package me.vectorx.spring.mvc.error;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import javax.servlet.RequestDispatcher;

import me.vectorx.spring.mvc.properties.VxMvcProperties;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.support.StaticListableBeanFactory;
import org.springframework.boot.web.servlet.error.DefaultErrorAttributes;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;

/**
 * 화면 요청은 상태별 에러 뷰(403, 404, 그 밖은 500)를, 그 밖의 요청은 상태만 받는다.
 */
class VxDefaultErrorControllerTest {

    private final VxMvcProperties properties = new VxMvcProperties();

    private final VxDefaultErrorController controller = new VxDefaultErrorController(new DefaultErrorAttributes(), List.of(),
            properties, new StaticListableBeanFactory().getBeanProvider(VxWebPageRequestErrorResultHandler.class));

    @Test
    void pageRequestsGetTheViewOfTheirStatus() {
        properties.getError().setUrl403("error/403");
        properties.getError().setUrl404("error/404");
        properties.getError().setUrl500("error/500");

        assertThat(page(403)).isEqualTo("error/403");
        assertThat(page(404)).isEqualTo("error/404");
        assertThat(page(401)).isEqualTo("error/500");
    }

    @Test
    void otherRequestsGetOnlyTheStatus() {
        MockHttpServletRequest request = request(403);
        request.addHeader("Accept", "application/json");

        Object result = controller.error(request, new MockHttpServletResponse());

        assertThat(result).isInstanceOf(ResponseEntity.class);
        assertThat(((ResponseEntity<?>) result).getStatusCode()).isEqualTo(HttpStatus.FORBIDDEN);
    }

    private String page(int status) {
        MockHttpServletRequest request = request(status);
        request.addHeader("Accept", "text/html,application/xhtml+xml");
        MockHttpServletResponse response = new MockHttpServletResponse();

        ModelAndView view = (ModelAndView) controller.error(request, response);

        assertThat(response.getStatus()).isEqualTo(status);
        return view.getViewName();
    }

    private static MockHttpServletRequest request(int status) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/error");
        request.setAttribute(RequestDispatcher.ERROR_STATUS_CODE, status);
        return request;
    }
}
