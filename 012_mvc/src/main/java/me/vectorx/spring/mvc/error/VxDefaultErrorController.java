/*
 * Handles requests forwarded to the error path and turns the failure into either a bare status
 * response or an error page. It first works out an exception from the servlet error attribute or
 * the current status, then derives the HTTP status from it. Requests that are not web-page
 * requests get an empty response carrying only that status. Page requests get a view name chosen
 * from the configured 403, 404 or fallback URL, and the registered result handlers may each
 * replace that result in order before the view is returned.
 */
package me.vectorx.spring.mvc.error;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.mvc.properties.VxMvcProperties;
import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.web.servlet.error.AbstractErrorController;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorViewResolver;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping({"${vx.mvc.error.path:${server.error.path:${error.path:/error}}}"})
public class VxDefaultErrorController extends AbstractErrorController {

  public static final String SERVLET_EXCEPTION_ATTRIBUTES_NAME = "javax.servlet.error.exception";

  private VxMvcProperties vxMvcProperties;

  private List<VxWebPageRequestErrorResultHandler> webPageRequestErrorResultHandlers;

  public VxDefaultErrorController(final ErrorAttributes errorAttributes,
      final List<ErrorViewResolver> errorViewResolvers,
      VxMvcProperties vxMvcProperties,
      ObjectProvider<VxWebPageRequestErrorResultHandler> webPageRequestErrorResultHandlerProvider
  ) {

    super(errorAttributes, errorViewResolvers);
    this.vxMvcProperties = vxMvcProperties;
    // orderedStream sorts the handler beans by their declared order and gives an empty list when
    // none are registered.
    this.webPageRequestErrorResultHandlers = webPageRequestErrorResultHandlerProvider
        .orderedStream().collect(Collectors.toList());
  }


  @RequestMapping(produces = {MediaType.TEXT_HTML_VALUE, MediaType.ALL_VALUE})
  public Object error(HttpServletRequest request, HttpServletResponse response) {
    // With the default flag set, UNKNOWN_ERROR's exception stands in when there is no stored
    // exception and no mapped status, so handlers receive that instead of null.
    Exception exception = this.getException(request, true);
    // The status comes from a stored or status-mapped exception, not from that default, so a 403
    // stays 403.
    HttpStatus status = this.getStatus(request, this.getException(request, false));

    if (!VxWebUtils.isWebPageRequest(request)) {
      // Non-page callers such as API clients get no body here, only the status.
      return new ResponseEntity(status);
    } else {
      String viewName = null;
      // Only 403 and 404 have their own views; any other status, for example 401 or 405, falls
      // through to the 500 view.
      switch (status) {
        case FORBIDDEN:
          viewName = vxMvcProperties.getError().getUrl403();
          break;
        case NOT_FOUND:
          viewName = vxMvcProperties.getError().getUrl404();
          break;
        default:
          viewName = vxMvcProperties.getError().getUrl500();
          break;
      }
      // Handlers are asked in order and the first non-null result wins; in that case the response
      // status is left for the handler to set.
      if (CollectionUtils.isNotEmpty(webPageRequestErrorResultHandlers)) {
        for (VxWebPageRequestErrorResultHandler handler : webPageRequestErrorResultHandlers) {
          Object customResult = handler.handleResult(request, viewName, exception);
          if (customResult != null) {
            return customResult;
          }
        }
      }
      // The status is set only when the default view is used, so the error page is sent with the
      // error code rather than 200.
      response.setStatus(status.value());
      return new ModelAndView(viewName);
    }
  }


  // Exceptions carrying a VxResponseCode supply their own HTTP code, so one whose httpStatusCode()
  // is 403 resolves to FORBIDDEN; any other exception defers to the status the base class reads
  // from the request.
  protected HttpStatus getStatus(HttpServletRequest request, Exception exception) {
    if (exception != null && exception instanceof VxResponseCode) {
      return HttpStatus.resolve(((VxResponseCode) exception).httpStatusCode());
    }
    return this.getStatus(request);
  }


  // The stored servlet exception takes precedence; without one, a 404, 405 or 401 status is mapped
  // to the matching core response code, and anything else yields the default or null.
  protected Exception getException(@NotNull HttpServletRequest request,
      boolean withDefaultException) {
    HttpStatus status = this.getStatus(request);
    Object exceptionAttrObject = request.getAttribute(SERVLET_EXCEPTION_ATTRIBUTES_NAME);
    Exception exception =
        withDefaultException ? VxCoreResponseCodes.UNKNOWN_ERROR.exception() : null;
    // A stored Throwable that is not an Exception, such as an Error, is ignored and the status
    // mapping applies instead.
    if (exceptionAttrObject != null && exceptionAttrObject instanceof Exception) {
      return (Exception) exceptionAttrObject;
    } else {
      if (status.equals(HttpStatus.NOT_FOUND)) {
        return VxCoreResponseCodes.CANNOT_FOUND_RESOURCE.exception();
      } else if (status.equals(HttpStatus.METHOD_NOT_ALLOWED)) {
        return VxCoreResponseCodes.METHOD_NOT_ALLOWED.exception();
      } else if (status.equals(HttpStatus.UNAUTHORIZED)) {
        return VxCoreResponseCodes.UNAUTHORIZED_REQUEST.exception();
      }
    }

    return exception;
  }


}
