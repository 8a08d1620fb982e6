package me.vectorx.spring.management.bo.authentication.controller.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;
import lombok.ToString;

/**
 * 본인 비밀번호 변경 요청 DTO
 */
@Data
@ToString(exclude = {"oldPwd", "newPwd"})
public class VxManagementBoPasswordEditReqDto {

  /**
   * 사용자ID(아이디)
   */
  @NotEmpty
  private String usrId;

  /**
   * 기존 비밀번호
   */
  @NotEmpty
  private String oldPwd;

  /**
   * 신규 비밀번호
   */
  @NotEmpty
  private String newPwd;

}
