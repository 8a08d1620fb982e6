package me.vectorx.spring.management.bo.authentication.controller.dto;

import lombok.Data;
import lombok.ToString;

/**
 * 사용자 ID(아이디) 정책 검사 요청 DTO
 */
@Data
@ToString
public class VxManagementBoValidateUserIdReqDto {

  /**
   * 사용자ID(아이디)
   */
  private String userId;

}
