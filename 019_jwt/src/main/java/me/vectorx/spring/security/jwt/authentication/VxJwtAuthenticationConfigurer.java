/*
 * Supplies default factory methods that a JWT authentication processor calls to build its
 * collaborators: JWT properties, a claim appender, an optional claim checker and refresh-token
 * store, a parser, a validation-failure decisioner and the authentication store. The parser and
 * store defaults cast the processor's properties to the JWT type, which holds when the properties
 * default here is left in place. The store default reads the other five pieces back from the
 * processor's getters, so it relies on those collaborators having been created first.
 */
package me.vectorx.spring.security.jwt.authentication;

import javax.validation.constraints.NotNull;

import me.vectorx.spring.security.authentication.VxAuthenticationConfigurer;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationProperties;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.claims.VxDefaultJwtClaimAppender;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimAppender;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimChecker;
import me.vectorx.spring.security.jwt.authentication.decisioner.VxEmptyTokenJwtValidationFailureDecisioner;
import me.vectorx.spring.security.jwt.authentication.decisioner.VxJwtValidationFailureDecisioner;
import me.vectorx.spring.security.jwt.authentication.parser.VxJwtAuthenticationParser;
import me.vectorx.spring.security.jwt.authentication.processor.VxJwtAuthenticationProcessor;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;
import me.vectorx.spring.security.jwt.authentication.store.VxHttpHeaderCookiePostmanJwtAuthenticationStore;
import me.vectorx.spring.security.jwt.authentication.store.VxJwtAuthenticationStore;
import me.vectorx.spring.security.jwt.authentication.store.VxJwtRefreshTokenStore;

public interface VxJwtAuthenticationConfigurer<S extends VxAuthenticationRequestToken, R extends VxJwtAuthentication> extends VxAuthenticationConfigurer<S, R> {

    /**
     * Overrides the base properties so the processor holds JWT properties, which the casts in the
     * parser and store defaults depend on.
     */
    @Override
    default VxAuthenticationProperties authenticationProperties(VxAuthenticationProcessor<S, R> processor) {
        return new VxJwtAuthenticationProperties();
    }

    @NotNull
    default VxJwtClaimAppender jwtClaimAppender(VxAuthenticationProcessor<S, R> processor) {
        return new VxDefaultJwtClaimAppender();
    }

    /**
     * Returns null by default, so no claim checker is supplied unless an implementation overrides
     * this.
     */
    default VxJwtClaimChecker jwtClaimChecker(VxAuthenticationProcessor<S, R> processor) {
        return null;
    }

    /**
     * Returns null by default, so no refresh-token store is supplied unless overridden.
     */
    default VxJwtRefreshTokenStore jwtRefreshTokenStore(VxAuthenticationProcessor<S, R> processor) {
        return null;
    }

    /**
     * Builds the parser from the properties already held by the processor, so the properties must
     * be assigned before this is called.
     */
    @NotNull
    default VxJwtAuthenticationParser jwtAuthenticationParser(VxAuthenticationProcessor<S, R> processor) {
        return VxJwtAuthenticationParser.from(((VxJwtAuthenticationProperties) processor.getAuthenticationProperties()));
    }

    /**
     * The default decisioner is built around the processor itself, which is cast to the JWT
     * processor type.
     */
    default VxJwtValidationFailureDecisioner jwtValidationFailureDecisioner(VxAuthenticationProcessor<S, R> processor) {
        return new VxEmptyTokenJwtValidationFailureDecisioner<>((VxJwtAuthenticationProcessor<S, R>) processor);
    }

    @NotNull
    default VxJwtAuthenticationStore jwtAuthenticationStore(VxAuthenticationProcessor<S, R> processor) {
        // Assembles the header/cookie store from the processor's properties plus the appender,
        // checker, refresh store, parser and decisioner it currently holds. Any of these not yet
        // set is passed as whatever its getter returns at this moment.
        return new VxHttpHeaderCookiePostmanJwtAuthenticationStore(((VxJwtAuthenticationProperties) processor.getAuthenticationProperties()), ((VxJwtAuthenticationProcessor<S, R>) processor).getJwtClaimAppender(), ((VxJwtAuthenticationProcessor<S, R>) processor).getJwtClaimChecker(),
                ((VxJwtAuthenticationProcessor<S, R>) processor).getJwtRefreshTokenStore(), ((VxJwtAuthenticationProcessor<S, R>) processor).getJwtAuthenticationParser(),
                ((VxJwtAuthenticationProcessor<S, R>) processor).getJwtValidationFailureDecisioner());
    }

}
