package me.vectorx.spring.management.bo;

/**
 *
 * Backoffice (관리자) 프로파일 설정
 * <br><br>
 *
 * Management (관리기능) 패키지입니다. <br>
 */
public class VxManagementBo {

}
