/*
 * Sets the default Spring Security setup that runs after any earlier configure hooks. On the
 * HttpSecurity side it sets up logout and puts the request-authentication filter in front of the
 * form-login filter. It also maps failures to HTTP errors: a missing authentication gets 401, and
 * a denial gets 403 or 401 depending on the authentication manager's state. On the WebSecurity
 * side it drops error pages, static resources, health checks and every path of the supplied
 * WebSocket configurers from the filter chain entirely.
 */
package me.vectorx.spring.security.config;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.mvc.properties.VxMvcProperties;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.authority.VxAuthorityChecker;
import me.vectorx.spring.security.filter.VxAuthenticationRequestFilter;
import me.vectorx.spring.web.socket.config.VxWebSocketConfigurer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.Ordered;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.access.AccessDeniedHandler;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

public class VxDefaultSecurityConfigure implements VxSecurityConfigure, Ordered {

  /**
   * Shared with the filter created in postConfigure and read again by the access-denied handler on
   * every denial.
   */
  private VxAuthenticationManager authenticationManager;
  private VxMvcProperties properties;
  /**
   * May be null or empty, in which case no WebSocket paths are ignored.
   */
  private List<VxWebSocketConfigurer> webSocketConfigurers;

  public VxDefaultSecurityConfigure(VxAuthenticationManager authenticationManager,
      VxMvcProperties properties, List<VxWebSocketConfigurer> webSocketConfigurers,
      VxAuthorityChecker vectorxAuthorityChecker) {
    this.authenticationManager = authenticationManager;
    this.properties = properties;
    this.webSocketConfigurers = webSocketConfigurers;
  }

  /**
   * Kept empty, so nothing runs before the shared post-configuration; the WebSecurity pre hook
   * stays the interface default.
   */
  @Override
  public void preConfigure(HttpSecurity http) throws Exception {}

  @Override
  public void postConfigure(HttpSecurity http) throws Exception {
    // The filter is placed before UsernamePasswordAuthenticationFilter so the manager can
    // authenticate a request before form login sees it; authorizeRequests adds no rules of its own
    // here.
    http
        // 로그아웃 : 프로젝트 기본 로그아웃. 현재 세션 삭제
        .logout()
        .invalidateHttpSession(true)
        .deleteCookies("JSESSIONID")
        .and()

        .authorizeRequests()
        .and()

        .addFilterBefore(new VxAuthenticationRequestFilter(this.authenticationManager),
            UsernamePasswordAuthenticationFilter.class)
        .exceptionHandling()
        .authenticationEntryPoint(new AuthenticationEntryPoint() {
          @Override
          public void commence(HttpServletRequest request, HttpServletResponse response,
              AuthenticationException authException) throws IOException, ServletException {
            // Every authentication failure ends as a 401 error response carrying the exception
            // message; no redirect to a login page is made.
            response.sendError(HttpStatus.UNAUTHORIZED.value(), authException.getMessage());
          }
        })
        .accessDeniedHandler(new AccessDeniedHandler() {
          @Override
          public void handle(HttpServletRequest request, HttpServletResponse response,
              AccessDeniedException accessDeniedException)
              throws IOException, ServletException {
            // An anonymous or unfinished authentication still needs to sign in, so it gets 401.
            HttpStatus status = authenticationManager.isAuthenticated() ? HttpStatus.FORBIDDEN : HttpStatus.UNAUTHORIZED;
            // The manager is asked at the moment of denial, so the same rule can yield 403 for one
            // caller and 401 for another.
            response.sendError(status.value(), accessDeniedException.getMessage());
          }
        });
  }

  @Override
  public void postConfigure(WebSecurity web) throws Exception {
    // Ignored paths skip the whole security filter chain, so error pages can still render after a
    // request was rejected, and static files are served without authentication.
    web.ignoring()
        // for errors
        .antMatchers(this.properties.getError().getPath() + "/**")
        .antMatchers(this.properties.getError().getPath())
        .antMatchers(this.properties.getError().getUrl403())
        .antMatchers(this.properties.getError().getUrl404())
        .antMatchers(this.properties.getError().getUrl500())

        .antMatchers("/csrf")

        // for resources
        .antMatchers("/webjars/**")
        .antMatchers("/actuator/health", "/actuator/health/**")
        .antMatchers("/**/*.css", "/*.css")
        .antMatchers("/**/*.js", "/*.js")
        .antMatchers("/**/*.ico", "/*.ico")
        .antMatchers("/**/*.gif", "/*.gif")
        .antMatchers("/**/*.jpg", "/*.jpg")
        .antMatchers("/**/*.png", "/*.png")
        .antMatchers("/**/*.svg", "/*.svg")
        .antMatchers("/**/*.html", "/*.html")
        .antMatchers("/**/*.jpeg", "/*.jpeg")
        .antMatchers("/**/*.eot", "/*.eot")
        .antMatchers("/**/*.woff", "/*.woff")
        .antMatchers("/**/*.woff2", "/*.woff2");

    // Runs after the fixed list, adding patterns on top of it rather than replacing any.
    addWebSocketIgnoreMatchers(web, this.webSocketConfigurers);

  }

  /**
   * WebSocket 경로 필터 제외
   */
  private void addWebSocketIgnoreMatchers(WebSecurity web,
      List<VxWebSocketConfigurer> webSocketConfigurers) {
    // A null or empty list leaves the ignore set unchanged.
    if (CollectionUtils.isNotEmpty(webSocketConfigurers)) {
      webSocketConfigurers.forEach(wc -> {
        if (wc.getPaths() != null) {
          for (int i = 0; i < wc.getPaths().length; i++) {
            if (!StringUtils.isEmpty(wc.getPaths()[i])) {
              web.ignoring().antMatchers(wc.getPaths()[i])
                  .antMatchers(wc.getPaths()[i] + "/**")
                  .antMatchers("/**" + wc.getPaths()[i]);
            }
          }
        }
      });
    }
  }

  @Override
  public int getOrder() {
    // Under Spring's Ordered contract a lower value ranks earlier, so 0 places this ahead of any
    // configure with a positive order.
    return 0;
  }
}
