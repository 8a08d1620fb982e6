package me.vectorx.spring.mvc.tobe.spring.error;

import static org.assertj.core.api.Assertions.assertThat;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.spring.core.view.VxXApiView;
import me.vectorx.spring.mvc.tobe.spring.exception.VxXApiException;
import me.vectorx.spring.mvc.tobe.utils.VxXApiUtils;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;

/**
 * 예외가 X-API ErrorCode / ErrorMsg 로 바뀌는 규칙
 */
class VxXApiMappingExceptionResolverTest {

    private final VxXApiMappingExceptionResolver resolver = new VxXApiMappingExceptionResolver();

    @Test
    void mapsExceptionsToErrorCodesAndMessages() {
        VxXApiResult xapiCode = result(new VxXApiException(-7, VxCoreResponseCodes.INVALID_REQUEST_VALUE));
        assertThat(xapiCode.getErrorCode()).isEqualTo(-7);
        assertThat(xapiCode.getErrorMsg()).isEqualTo(VxCoreResponseCodes.INVALID_REQUEST_VALUE.getMessage());

        VxXApiResult responseCode = result(VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception());
        assertThat(responseCode.getErrorCode()).isEqualTo(-('F' + 'C' + '0' + '1'));

        VxXApiResult other = result(new IllegalStateException("boom"));
        assertThat(other.getErrorCode()).isEqualTo(VxXApiUtils.toNexacroErrorCode(VxCoreResponseCodes.UNKNOWN_ERROR.getCode()));
        assertThat(other.getErrorMsg()).isEqualTo(VxCoreResponseCodes.UNKNOWN_ERROR.getMessage());

        assertThat(VxXApiUtils.toNexacroErrorCode("100")).isEqualTo(100);
        assertThat(VxXApiUtils.toNexacroErrorCode("")).isEqualTo(-1);
    }

    @Test
    void answersOnlyXApiRequests() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        assertThat(resolver.resolveException(request, new MockHttpServletResponse(), null, new IllegalStateException())).isNull();

        request.addHeader(VxXApiUtils.NEXACRO_REQUEST_HEADER_NAME, "true");
        resolver.setShouldSendStackTrace(true);
        ModelAndView modelAndView = resolver.resolveException(request, new MockHttpServletResponse(), null, new IllegalStateException());
        VxXApiResult result = (VxXApiResult) modelAndView.getModel().get(VxXApiView.RESULT_ATTRIBUTE);
        assertThat(result.getPlatformData().getVariableList().get("ErrorStackTrace").getString()).contains("IllegalStateException");
    }

    private VxXApiResult result(Exception ex) {
        return (VxXApiResult) resolver.getModelAndView(ex).getModel().get(VxXApiView.RESULT_ATTRIBUTE);
    }
}
