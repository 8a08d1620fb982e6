package me.vectorx.spring.management.bo.authentication.claims;

import me.vectorx.spring.security.jwt.authentication.claims.VxDefaultJwtClaimAppender;

/**
 * 관리자(Backoffice) JWT 클레임 추가기
 * <br><br>
 * VX 표준 클레임(accessInfo, clientData, serverData, ap, cp, procId 등)을 그대로 사용합니다. <br>
 * 관리자 전용 클레임이 필요하면 이 클래스의 append 를 재정의합니다.
 */
public class VxManagementJwtClaimAppender extends VxDefaultJwtClaimAppender {
}
