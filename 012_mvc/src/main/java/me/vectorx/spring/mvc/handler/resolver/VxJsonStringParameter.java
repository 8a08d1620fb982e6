package me.vectorx.spring.mvc.handler.resolver;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JSON 문자열 요청 파라미터를 파라미터 타입 객체로 변환합니다. (VxMethodArgumentResolver)
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VxJsonStringParameter {
    /**
     * 요청 파라미터 이름. 비어 있으면 메소드 파라미터 이름.
     */
    String name() default "";

    /**
     * 필수 여부. 필수인데 값이 없으면 CANNOT_FOUND_REQUEST_PARAMETER 오류.
     */
    boolean required() default false;

    /**
     * 값이 Base64 로 인코딩된 JSON 인지 여부
     */
    boolean decodeBase64() default false;
}
