/*
 * Enumerates network error codes, each pairing a short code string with a message, so callers can
 * throw CODE.exception(). The FN0x codes cover FTP and the FN1x codes cover mail. Each constant
 * turns itself into a VxNetException that carries it.
 */
package me.vectorx.spring.net.exception;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.exception.VxResponseCode;

public enum VxNetResponseCodes implements VxResponseCode<Object> {
  CANNOT_CONNECT_FTP("FN01", "FTP 연결에 실패했습니다."),
  CANNOT_DISCONNECT_FTP("FN02", "FTP 연결 해제에 실패했습니다."),
  CANNOT_TRANSFER_FTP_FILE("FN03", "FTP 파일 전송에 실패했습니다."),

  CANNOT_SEND_MAIL("FN10", "메일 전송에 실패했습니다."),
  CANNOT_SEND_FILE_MAIL("FN11", "메일 첨부파일 전송에 실패했습니다."),

  ;

  private String code;
  private String message;

  VxNetResponseCodes(String code, String message) {
    this.code = code;
    this.message = message;
  }

  @Override
  public String getCode() {
    return code;
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public VxException exception() {
    return new VxNetException(this);
  }
}
