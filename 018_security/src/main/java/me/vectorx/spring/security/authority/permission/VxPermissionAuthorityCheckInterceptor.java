/*
 * Spring MVC interceptor that enforces VxPermission annotations before a controller method runs.
 * For security requests routed to a non-error controller method, it first applies global ROLE
 * rules to authentications that are not completed. It then reads the method's annotation, falling
 * back to the class's, and rejects a missing or insufficient authentication. Finally it passes the
 * annotation, the checkers and the current authentication to the executor. Each rejection throws
 * HAS_NOT_TO_EXECUTE_FUNCTION_AUTHORITIES instead of returning false.
 */
package me.vectorx.spring.security.authority.permission;

import java.util.EnumSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.authority.VxAccessType;
import me.vectorx.spring.security.authority.VxAuthority;
import me.vectorx.spring.security.authority.VxGlobalAuthorityConfigurer;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;
import me.vectorx.spring.security.utils.VxSecurityUtils;

import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

@Slf4j
public class VxPermissionAuthorityCheckInterceptor extends HandlerInterceptorAdapter {
    /**
     * The executor decides how the checkers' results combine, for example all or any. The manager
     * supplies the current authentication each time it is asked.
     */
    private VxPermissionAuthorityCheckerExecutor executor;
    private List<VxPermissionAuthorityChecker> checkers;
    private VxAuthenticationManager manager;

    public VxPermissionAuthorityCheckInterceptor(VxPermissionAuthorityCheckerExecutor executor
        , List<VxPermissionAuthorityChecker> checkers, VxAuthenticationManager manager) {
        this.executor = executor;
        this.checkers = checkers;
        this.manager = manager;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Any rejection surfaces as an exception from here, so the adapter's preHandle is reached
        // only when the checks pass.
        checkPermissions(request, handler);
        return super.preHandle(request, response, handler);
    }

    private void checkPermissions(HttpServletRequest request, Object handler) {
        if(!VxSecurityUtils.isSecurityRequest(request)) {
            return;
        }

        // Handlers that are not controller methods carry no annotations to read, so they are let
        // through.
        if(!(handler instanceof HandlerMethod)) {
            return;
        }
        HandlerMethod handlerMethod = (HandlerMethod) handler;

        // Requests dispatched to an ErrorController bean are never permission-checked.
        if(ErrorController.class.isAssignableFrom(handlerMethod.getBeanType())) {
            return;
        }

        // A method-level annotation takes precedence over the class-level one. Merged lookup also
        // finds the annotation when it is used as a meta-annotation.
        VxPermission permission = AnnotatedElementUtils.findMergedAnnotation(handlerMethod.getMethod(), VxPermission.class);
        if(permission == null) {
            permission = AnnotatedElementUtils.findMergedAnnotation(handlerMethod.getBeanType(), VxPermission.class);
        }

        // Global rules run before the null check below, so they can reject handlers that carry no
        // annotation at all.
        checkAuthenticationGlobalConfig(request);

        if(permission == null) {
            return;
        }

        // A null authentication is rejected here before the executor, which reads authentication
        // state without a null check. Listing channels bypasses this step. For example,
        // requireCompletion with no channels and a present but uncompleted authentication throws.
        if(permission.requireCompletion()) {
            if(permission.channels().length < 1 && (manager.getAuthentication() == null
                    || !manager.getAuthentication().isAuthenticationCompleted())) {
                log.warn("has no athority : {}, {}", request.getRequestURI(), request.getMethod());
                throw VxSecurityResponseCodes.HAS_NOT_TO_EXECUTE_FUNCTION_AUTHORITIES.exception();
            }
        } else {
            if(permission.channels().length < 1 && (manager.getAuthentication() == null
                    || manager.getAuthentication().isAnonymous())) {
                log.warn("has no athority : {}, {}", request.getRequestURI(), request.getMethod());
                throw VxSecurityResponseCodes.HAS_NOT_TO_EXECUTE_FUNCTION_AUTHORITIES.exception();
            }
        }

        // The executor decides the remaining checks using the checkers given to the constructor.
        if(!executor.execute(checkers, permission, manager.getAuthentication())) {
            log.warn("has no athority : {}, {}", request.getRequestURI(), request.getMethod());
            throw VxSecurityResponseCodes.HAS_NOT_TO_EXECUTE_FUNCTION_AUTHORITIES.exception();
        }
    }

    /**
     * The configurer bean is looked up on every request. If it is absent or returns no authorities
     * there are no global rules, and a completed authentication skips them all.
     */
    private void checkAuthenticationGlobalConfig(HttpServletRequest request) {
        if(!VxSecurityUtils.isSecurityRequest(request)) {
            return;
        }

        VxGlobalAuthorityConfigurer configurer = VxApplicationContextProvider.getBeanSafety(VxGlobalAuthorityConfigurer.class);
        if(configurer == null || configurer.getAuthorities() == null) {
            return;
        }

        if(manager.getAuthentication() != null && manager.getAuthentication().isAuthenticationCompleted()) {
            return;
        }

        for(VxAuthority authority : configurer.getAuthorities()) {
            // Only ROLE entries apply. A null method or url in an entry matches every request, and
            // the first entry that matches throws.
            if(!EnumSet.of(VxAccessType.ROLE).contains(authority.getAccessType())) {
                continue;
            }

            if(authority.getHttpMethod() != null && !authority.getHttpMethod().matches(request.getMethod())) {
                continue;
            }

            if(authority.getUrl() != null && !VxWebUtils.matchUrlAntPattern(request.getRequestURI(), new String[]{authority.getUrl()})) {
                continue;
            }

            throw VxSecurityResponseCodes.HAS_NOT_TO_EXECUTE_FUNCTION_AUTHORITIES.exception();
        }
    }

}
