/*
 * For static-resource and static-Thymeleaf view types, checks that controller requests carry the
 * encrypted profile token from VxMvcViewUtils, and for Thymeleaf pages folds the model into one
 * JSON string. preHandle may first set the profile cookie, then reads the token from a header or
 * cookie and throws INVALID_WEB_REQUEST when it is missing or mismatched. Exclusion is decided in
 * a fixed order: properties, view type, pluggable checkers, URL patterns, a missing Thymeleaf
 * cookie, then the local profile. postHandle replaces the model with a single spaData entry
 * holding serialized JSON.
 */
package me.vectorx.spring.mvc.view.web;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.core.utils.spring.VxProfileSupport;
import me.vectorx.spring.mvc.utils.VxCookieUtils;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.mvc.view.properties.VxMvcViewProperties;
import me.vectorx.spring.mvc.view.properties.VxViewType;
import me.vectorx.spring.mvc.view.utils.VxMvcViewUtils;
import me.vectorx.spring.web.core.exception.VxWebResponseCodes;

import org.apache.commons.lang3.StringUtils;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class VxFrontSpaHandlerInterceptor extends HandlerInterceptorAdapter {
    /**
     * Serves as the cookie name written in preHandle and as the header and cookie name read back
     * during validation.
     */
    private static final String PROFILE_KEY = "c";
    /**
     * A model that already holds this key counts as converted, so postHandle leaves it untouched.
     */
    public static final String SPA_DATA_MODEL_KEY = "spaData";

    private VxMvcViewProperties properties;

    /**
     * Checkers are asked in list order, and the first non-null answer decides exclusion.
     */
    private List<VxHandlerValidationChecker> handlerValidationCheckers;

    public VxFrontSpaHandlerInterceptor(
            VxMvcViewProperties properties,
            List<VxHandlerValidationChecker> handlerValidationCheckers
    ) {
        this.properties = properties;
        this.handlerValidationCheckers = handlerValidationCheckers;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // This runs before the HandlerMethod test, so the cookie is also set for non-controller
        // handlers of these view types.
        if (properties.isAddProfileCookie() &&
                EnumSet.of(VxViewType.STATIC_RESOURCE, VxViewType.STATIC_THYEMELEAF)
                        .contains(properties.getType())) {
            VxMvcViewUtils.addProfileInfo(PROFILE_KEY, properties.getClientCryptoKey(), properties.getCookiePath());
        }

        // Only controller methods are validated; other handlers, such as resource handlers, skip
        // the token check.
        if (handler instanceof HandlerMethod) {
            this.validateProfiles(request);
        }

        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
        // A URI ending in ".json", e.g. "/items.json", keeps its model unchanged.
        if (request.getRequestURI().endsWith(".json")) {
            return;
        }

        if (handler instanceof HandlerMethod &&
                VxViewType.STATIC_THYEMELEAF.equals(properties.getType()) &&
                modelAndView != null &&
                modelAndView.getModel() != null &&
                !modelAndView.getModel().containsKey(SPA_DATA_MODEL_KEY)) {
            // Example: a model of {user, BeanPropertyBindingResult} becomes a single spaData entry
            // holding the JSON of {user}. The model is cleared only after serializing, so the view
            // sees nothing but spaData.
            String json = VxJsonUtils.serialize(excludeCannotSerializableModelValues(modelAndView.getModel()));

            modelAndView.getModel().clear();
            modelAndView.addObject(SPA_DATA_MODEL_KEY, json);
        }
    }

    /**
     * Copies entries into a new HashMap and drops values that are BeanPropertyBindingResult
     * instances, keeping them out of the JSON. Null values are still copied.
     */
    private Map<String, Object> excludeCannotSerializableModelValues(Map<String, Object> map) {
        Map<String, Object> newMap = new HashMap<>();
        map.entrySet().forEach(m -> {
            if (m != null && !(m.getValue() instanceof BeanPropertyBindingResult)) {
                newMap.put(m.getKey(), m.getValue());
            }
        });

        return newMap;
    }

    /**
     * Rejects the request by throwing rather than by returning false from preHandle, so rejection
     * goes through exception handling.
     */
    private void validateProfiles(HttpServletRequest request) {
        if (this.isExcludeValidationRequest(request)) {
            return;
        }

        String profileHeaderValue = this.getRequestedProfile(request);

        if (StringUtils.isEmpty(profileHeaderValue)) {
            throw VxWebResponseCodes.INVALID_WEB_REQUEST.exception();
        }

        // The expected token is recomputed for each request. If computing it fails, it comes back
        // null, and StringUtils.equals of a non-empty value with null is false, so the request is
        // rejected.
        if (!StringUtils.equals(profileHeaderValue, VxMvcViewUtils.getEncryptedProfile(properties.getClientCryptoKey()))) {
            throw VxWebResponseCodes.INVALID_WEB_REQUEST.exception();
        }
    }

    private String getRequestedProfile(HttpServletRequest request) {
        // The header wins, and the cookie is read only when the header is absent or empty.
        String profileHeaderValue = request.getHeader(PROFILE_KEY);

        if (StringUtils.isEmpty(profileHeaderValue)) {
            profileHeaderValue = VxCookieUtils.getCookie(request, PROFILE_KEY).map(cookie -> cookie.getValue()).orElse(null);
        }

        return profileHeaderValue;
    }

    private boolean isExcludeValidationRequest(HttpServletRequest request) {
        // Returns true to skip validation and false to enforce it.
        if (!properties.isCheckProfile()) {
            return true;
        }

        if (!EnumSet.of(VxViewType.STATIC_RESOURCE, VxViewType.STATIC_THYEMELEAF)
                .contains(properties.getType())) {
            return true;
        }

        // A checker returning TRUE skips validation and FALSE enforces it, bypassing the URL
        // patterns and later rules. Null defers to the next checker.
        for (VxHandlerValidationChecker checker : this.handlerValidationCheckers) {
            Boolean result = checker.validate(request);
            if (result != null) {
                return result.booleanValue();
            }
        }

        // Ant-style patterns are matched against the request path, and a null or empty array
        // disables this rule.
        if ((properties.getExcludeValidationUrlPatterns() != null && properties.getExcludeValidationUrlPatterns().length > 0) &&
                VxWebUtils.matchUrlAntPattern(VxWebUtils.getRequestPath(request), properties.getExcludeValidationUrlPatterns())) {
            return true;
        }

        // Only the cookie is inspected here, so a Thymeleaf request without the cookie skips
        // validation even if it sends the header.
        if (VxViewType.STATIC_THYEMELEAF.equals(properties.getType())) {
            // cookie-less 사용자의 경우
            String profileHeaderValue = VxCookieUtils.getCookie(request, PROFILE_KEY).map(cookie -> cookie.getValue()).orElse(null);
            if (StringUtils.isEmpty(profileHeaderValue)) {
                return true;
            }
        }

        // Reached only after every earlier rule, so the local profile is never validated.
        if (VxProfileSupport.isLocal()) {
            return true;
        }

        return false;
    }
}
