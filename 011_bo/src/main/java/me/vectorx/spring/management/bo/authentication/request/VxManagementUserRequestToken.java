package me.vectorx.spring.management.bo.authentication.request;

import lombok.EqualsAndHashCode;

import me.vectorx.spring.security.authentication.request.token.UserNamePasswordAuthenticationRequestToken;

/**
 * <b>基于账密的请求token。</b>
 * 用来解决账号+密码认证的token。
 *
 * @see VxManagementUserAuthenticationKeyRequestToken
 */
@EqualsAndHashCode(callSuper = true)
public class VxManagementUserRequestToken extends UserNamePasswordAuthenticationRequestToken {

}
