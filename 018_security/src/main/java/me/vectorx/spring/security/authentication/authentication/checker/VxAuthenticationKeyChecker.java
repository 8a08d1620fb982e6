package me.vectorx.spring.security.authentication.authentication.checker;

import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.request.token.UserNameWithKeyAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;

/**
 * Issues and verifies keys for an authentication of type R. publishKey accepts any request token,
 * but checkKey only a user-name-with-key token.
 */
public interface VxAuthenticationKeyChecker<R extends VxAuthentication> {

    default boolean supports(final VxAuthenticationRequestToken requestToken, final R authentication) {
        // Accepts every token and authentication unless an implementation narrows it.
        return true;
    }

    /**
     * 사용자이름을 받아 신규 key를 발행한다.<br>
     * @return 신규 발행한 key
     */
    String publishKey(final VxAuthenticationRequestToken requestToken, final R authentication);

    /**
     * 사용자이름과 확장 key와 key로<br>
     * 검증한다. <br>
     * @return 검증 결과
     */
    boolean checkKey(final UserNameWithKeyAuthenticationRequestToken requestToken, final R authentication);

}
