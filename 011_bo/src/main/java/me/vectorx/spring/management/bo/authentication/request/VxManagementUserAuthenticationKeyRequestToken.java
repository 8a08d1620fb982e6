package me.vectorx.spring.management.bo.authentication.request;

import lombok.EqualsAndHashCode;

import me.vectorx.spring.security.authentication.request.token.UserNameWithKeyAuthenticationRequestToken;

/**
 * <b>无密码认证的请求Token</b>
 * <p>用来解决手机号验证码登录，邮箱验证码登录等无密码认证的Token。</p>
 *
 * @see VxManagementUserRequestToken
 */
@EqualsAndHashCode(callSuper = true)
public class VxManagementUserAuthenticationKeyRequestToken extends UserNameWithKeyAuthenticationRequestToken {

}
