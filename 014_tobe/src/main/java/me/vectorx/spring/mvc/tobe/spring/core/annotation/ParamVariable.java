package me.vectorx.spring.mvc.tobe.spring.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 요청 PlatformData 의 변수(Variable)를 핸들러 파라메터로 받는다.
 * 단순 타입은 값을 변환하고, 그 밖의 타입(bean, List)은 변수 값을 JSON 으로 읽는다.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamVariable {

    /**
     * 변수 이름. 비어 있으면 파라메터 이름.
     */
    String name() default "";

    /**
     * 변수가 없거나 값이 비었을 때 오류(MissingVxXApiParameterException)로 할지 여부. false 면 null.
     */
    boolean required() default true;
}
