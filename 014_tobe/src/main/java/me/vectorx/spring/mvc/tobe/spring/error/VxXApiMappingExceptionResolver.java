package me.vectorx.spring.mvc.tobe.spring.error;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.mvc.rest.error.VxRestExceptionMessageManager;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.spring.core.view.VxXApiView;
import me.vectorx.spring.mvc.tobe.spring.exception.VxXApiException;
import me.vectorx.spring.mvc.tobe.utils.VxXApiUtils;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;

/**
 * X-API 요청의 예외를 ErrorCode, ErrorMsg 를 담은 X-API 응답으로 바꾼다 (HTTP 상태는 그대로).
 * <PRE>
 * - VxXApiException 의 Nexacro 응답 코드가 있으면 그 코드.
 * - 응답 코드를 가진 예외(VxException 등)는 그 코드와 메시지. 코드는 VxXApiUtils.toNexacroErrorCode 로 바꾼다.
 * - 그 밖의 예외는 UNKNOWN_ERROR 코드, 메시지는 VxRestExceptionMessageManager(빈이 있으면) 또는 UNKNOWN_ERROR 메시지.
 * - shouldSendStackTrace 이면 ErrorStackTrace 변수로 스택 트레이스를 보낸다.
 * </PRE>
 */
@Slf4j
public class VxXApiMappingExceptionResolver implements HandlerExceptionResolver {

    private View view;
    private Boolean shouldLogStackTrace;
    private Boolean shouldSendStackTrace;

    public void setView(View view) {
        this.view = view;
    }

    public void setShouldLogStackTrace(Boolean shouldLogStackTrace) {
        this.shouldLogStackTrace = shouldLogStackTrace;
    }

    public void setShouldSendStackTrace(Boolean shouldSendStackTrace) {
        this.shouldSendStackTrace = shouldSendStackTrace;
    }

    @Override
    public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        if (!VxXApiUtils.isNexacroRequest(request, handler)) {
            return null;
        }
        return getModelAndView(ex);
    }

    public ModelAndView getModelAndView(Exception ex) {
        if (Boolean.TRUE.equals(shouldLogStackTrace)) {
            log.error(ex.getMessage(), ex);
        } else {
            log.error(ex.getMessage());
        }

        VxXApiResult result = new VxXApiResult();
        if (ex instanceof VxXApiException && ((VxXApiException) ex).getNexacroResponseCode() != -1) {
            result.setErrorCode(((VxXApiException) ex).getNexacroResponseCode());
            result.setErrorMsg(ex.getMessage());
        } else if (ex instanceof VxResponseCode) {
            result.setErrorCode(VxXApiUtils.toNexacroErrorCode(((VxResponseCode<?>) ex).getCode()));
            result.setErrorMsg(ex.getMessage());
        } else {
            VxRestExceptionMessageManager messageManager = VxApplicationContextProvider.getBeanSafety(VxRestExceptionMessageManager.class);
            result.setErrorCode(VxXApiUtils.toNexacroErrorCode(VxCoreResponseCodes.UNKNOWN_ERROR.getCode()));
            result.setErrorMsg(messageManager != null ? messageManager.process(ex) : VxCoreResponseCodes.UNKNOWN_ERROR.getMessage());
        }
        if (Boolean.TRUE.equals(shouldSendStackTrace)) {
            result.addVariable("ErrorStackTrace", ExceptionUtils.getStackTrace(ex));
        }

        ModelAndView modelAndView = new ModelAndView(view);
        modelAndView.addObject(VxXApiView.RESULT_ATTRIBUTE, result);
        return modelAndView;
    }
}
