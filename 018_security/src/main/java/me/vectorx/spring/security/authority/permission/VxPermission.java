package me.vectorx.spring.security.authority.permission;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 핸들러 실행 권한 어노테이션
 * <pre>
 *     - 메서드 또는 컨트롤러 클래스에 설정
 *     - value(없으면 roles) : 필요한 권한 (ROLE_ 제외)
 *     - channels : 허용 채널 코드
 *     - requireCompletion : 인증 완료(키 인증 포함)가 필요한지 여부
 * </pre>
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VxPermission {

    String[] value() default {};

    String[] roles() default {};

    String[] channels() default {};

    boolean requireCompletion() default true;
}
