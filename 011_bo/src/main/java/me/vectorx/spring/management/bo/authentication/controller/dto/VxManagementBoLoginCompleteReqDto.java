package me.vectorx.spring.management.bo.authentication.controller.dto;

import lombok.Data;
import lombok.ToString;

/**
 * 인증키 로그인 완료 요청 DTO (아이디, 인증키)
 */
@Data
@ToString
public class VxManagementBoLoginCompleteReqDto {

  /**
   * 사용자ID(아이디)
   */
  private String userId;

  /**
   * 인증키
   */
  private String authenticationKey;

}
