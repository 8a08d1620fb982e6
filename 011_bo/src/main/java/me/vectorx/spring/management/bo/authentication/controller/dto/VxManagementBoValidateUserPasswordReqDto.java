package me.vectorx.spring.management.bo.authentication.controller.dto;

import lombok.Data;
import lombok.ToString;

/**
 * 사용자 비밀번호 정책 검사 요청 DTO
 */
@Data
@ToString(exclude = {"password", "oldPassword"})
public class VxManagementBoValidateUserPasswordReqDto {

  /**
   * 비밀번호
   */
  private String password;

  /**
   * 이전 비밀번호
   */
  private String oldPassword;

  /**
   * 사용자ID(아이디)
   */
  private String userId;

}
