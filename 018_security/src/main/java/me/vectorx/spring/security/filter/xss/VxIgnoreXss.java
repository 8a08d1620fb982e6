package me.vectorx.spring.security.filter.xss;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 자동 XSS 처리 시 무시 필드 어노테이션
 * <pre>
 *     - 모델 필드에 설정하면
 *     - XSS 처리 수행 시 해당 필드가 무시 됩니다
 * </pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VxIgnoreXss {
}
