/*
 * Carries an authentication failure as a response code plus a data object holding the request
 * token and user involved. Instances come from the factories from and of, which always attach a
 * failure-data object, even when both of its fields are null. getClientOutputCode gives the code
 * meant for the client, folding wrong-user and wrong-password into one.
 */
package me.vectorx.spring.security.exception;

import lombok.Data;

import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.user.VxUser;

@Data
public class VxSecurityAuthenticationException extends VxSecurityException {

  private static final long serialVersionUID = 1L;

  public VxSecurityAuthenticationException(VxResponseCode<?> code) {
    super(code);
  }

  /**
   * Casts whatever is stored as data, so this returns null when no data was set and throws
   * ClassCastException when data of another type was set.
   */
  public AuthenticationFailureData getAuthenticationFailureData() {
    return (AuthenticationFailureData) getData();
  }

  /**
   * Example: a code equal to NOT_MATCH_PASSWORD's gives FAIL_ID_PASSWORD_AUTHENTICATION's code, so
   * the client cannot tell which of the user or the password was wrong; any other code is returned
   * unchanged.
   */
  public String getClientOutputCode() {
    if (!VxSecurityResponseCodes.NOT_MATCH_USER.getCode().equals(getCode())
        && !VxSecurityResponseCodes.NOT_MATCH_PASSWORD.getCode().equals(getCode())) {
      return getCode();
    } else {
      return VxSecurityResponseCodes.FAIL_ID_PASSWORD_AUTHENTICATION.getCode();
    }
  }

  /**
   * @description create VxSecurityAuthenticationException from VxResponseCode
   */
  public static VxSecurityAuthenticationException from(VxResponseCode<?> resCode) {
    // Leaves both the token and the user in the failure data null.
    return of(resCode, null, null);
  }

  /**
   * @description create VxSecurityAuthenticationException from VxResponseCode,
   *              VxAuthenticationRequestToken and VxUser
   */
  public static VxSecurityAuthenticationException of(VxResponseCode<?> resCode,
      VxAuthenticationRequestToken requestToken, VxUser user) {
    VxSecurityAuthenticationException exception = new VxSecurityAuthenticationException(resCode);
    AuthenticationFailureData failureData = new AuthenticationFailureData();
    failureData.setRequestToken(requestToken);
    failureData.setUser(user);
    exception.setData(failureData);
    return exception;
  }

  /**
   * Both fields may be null; only the factories above fill them.
   */
  @Data
  public static class AuthenticationFailureData {

    private VxAuthenticationRequestToken requestToken;
    private VxUser user;
  }
}
