package me.vectorx.spring.management.bo.authentication.controller.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.List;

import lombok.Data;
import lombok.ToString;

import me.vectorx.spring.management.models.VxUserMenuEntity;

import org.springframework.security.core.GrantedAuthority;

@Data
@ToString
public class VxManagementBoLoginResDto {

  /**
   * 상태 코드
   */
  private String resCd;

  /**
   * 인증 성공 여부
   */
  private boolean isAuthenticated;

  /**
   * 사용자가 있는지의 여부
   */
  private boolean hasUser;

  /**
   * 사용자ID(아이디)
   */
  private String userKey;

  /**
   * 중복사용자키
   */
  private String duplicationKey;

  /**
   * 사용자 명
   */
  private String userName;

  /**
   * 조직명
   */
  private String orgNm;

  /**
   * 부서코드
   */
  private String deptCd;

  /**
   * 부서명
   */
  private String deptNm;

  /**
   * 비밀번호 초기화 사용자 여부
   */
  private boolean resetPassword;

  /**
   * 로그인 실패 카운트
   */
  private Integer loginFailCnt;

  /**
   * 마지막 비밀번호 변경 후 일수
   */
  private Long pwdUnchangedDays;

  /**
   * 인증 완료 여부
   */
  private boolean completed;

  /**
   * 권한 목록
   */
  @JsonProperty(access = JsonProperty.Access.READ_ONLY)
  private Collection<? extends GrantedAuthority> authorities;

  /**
   * 사용자 메뉴 정보
   */
  private List<VxUserMenuEntity> userMenus;

  /**
   * 인증 프로세스 ID
   */
  private String sessionId;

}
