package me.vectorx.spring.mvc.rest.utils.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 핸들러 메소드(또는 컨트롤러 전체)의 응답을 VxRestResult 로 감싸지 않습니다.
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VxExcludeRestApiWrapping {
}
