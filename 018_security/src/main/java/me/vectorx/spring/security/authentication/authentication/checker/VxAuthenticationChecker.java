/*
 * Rejects a call whose current inbound interface requires authentication when the given
 * authentication has not completed; implementations can add further checks by overriding check.
 */
package me.vectorx.spring.security.authentication.authentication.checker;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.mvc.logging.interfaces.VxWebInboundInterfaceContextHolder;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationProperties;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;

/**
 * "인증체크"  <br>
 * 1. 모듈인터페이스 인증 사용 기능에 의한 검사 <br>
 * 2. 추가적인 체크 기능 정의 구현 <br>
 *
 */
public interface VxAuthenticationChecker<R extends VxAuthentication> {

    default void check(final VxAuthenticationProperties properties, final R authentication) {
        VxWebInboundInterfaceContextHolder interfaceContextHolder = VxApplicationContextProvider.getBeanSafety(VxWebInboundInterfaceContextHolder.class);

        // With no holder bean, no bound context or no interface info there is nothing to enforce,
        // so the check passes silently.
        if (interfaceContextHolder == null || interfaceContextHolder.get() == null || interfaceContextHolder.get().getInterfaceInfo() == null) {
            return;
        }

        // authentication is dereferenced only here, so it must be non-null whenever interface info
        // is present.
        if (interfaceContextHolder.get().getInterfaceInfo().isAllowedAuthenticated() && !authentication.isAuthenticationCompleted()) {
            throw VxSecurityResponseCodes.HAS_NOT_TO_EXECUTE_FUNCTION_AUTHORITIES.exception();
        }
    }
}
