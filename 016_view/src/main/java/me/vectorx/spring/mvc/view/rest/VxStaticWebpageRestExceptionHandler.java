/*
 * Turns exceptions on web-page requests into a ModelAndView for the "index" view. The error result
 * from the base handler is serialized as JSON under the "spaData" model key. Requests whose path
 * starts with the configured API prefix return null. Requests that VxWebUtils does not classify as
 * web-page requests also return null. The API prefix check runs first, so an API path is never
 * rendered as a page.
 */
package me.vectorx.spring.mvc.view.rest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.mvc.rest.error.VxRestBaseExceptionHandler;
import me.vectorx.spring.mvc.rest.error.VxRestExceptionHandler;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.mvc.view.properties.VxMvcViewProperties;

import org.springframework.lang.Nullable;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;

public class VxStaticWebpageRestExceptionHandler implements VxRestExceptionHandler {
    private VxMvcViewProperties properties;
    private VxRestBaseExceptionHandler restBaseExceptionHandler;

    public VxStaticWebpageRestExceptionHandler(VxMvcViewProperties properties,
                                               VxRestBaseExceptionHandler restBaseExceptionHandler) {
        this.properties = properties;
        this.restBaseExceptionHandler = restBaseExceptionHandler;
    }

    @Override
    public Object handleException(HttpServletRequest request,
                                  Exception e,
                                  @Nullable HandlerMethod handlerMethod) {

        // With prefix "api", "/api/users" returns null. The match has no trailing slash, so
        // "/apix" matches too. A null prefix skips this check.
        if (properties.getApiPrefix() != null
                && VxWebUtils.getRequestPath(request).startsWith("/" + properties.getApiPrefix())) {
            return null;
        }

        if (VxWebUtils.isWebPageRequest(request)) {
            // The base handler builds the same error result used for REST responses, which is then
            // embedded in the page.
            var result = restBaseExceptionHandler.getExcetionResult(request, e);
            Map<String, Object> model = new HashMap<>();
            try {
                model.put("spaData",
                        VxJsonUtils.serialize(result)
                );
            } catch (IOException ioException) {
                // If serialization fails, an empty JSON object is supplied so the page still
                // receives a parseable spaData value.
                model.put("spaData", "{}");
            }
            return new ModelAndView("index", model);
        }

        return null;
    }
}
