package me.vectorx.spring.management.bo.authentication.controller.dto;

import lombok.Data;
import lombok.ToString;

/**
 * 로그인 요청 DTO (아이디, 비밀번호)
 */
@Data
@ToString(exclude = "userPw")
public class VxManagementBoLoginReqDto {

  /**
   * 사용자ID(아이디)
   */
  private String userId;

  /**
   * 비밀번호
   */
  private String userPw;

}
