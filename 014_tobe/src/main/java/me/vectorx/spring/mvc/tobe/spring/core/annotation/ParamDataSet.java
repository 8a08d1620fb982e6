package me.vectorx.spring.mvc.tobe.spring.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 요청 PlatformData 의 데이터셋(DataSet)을 핸들러 파라메터로 받는다.
 * List 파라메터는 행마다 한 객체, 그 밖의 타입은 첫 행. 삭제된 행은 넘기지 않는다.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamDataSet {

    /**
     * 데이터셋 이름. 비어 있으면 파라메터 이름.
     */
    String name() default "";

    /**
     * 데이터셋이 없을 때 오류(MissingVxXApiParameterException)로 할지 여부. false 면 null.
     */
    boolean required() default true;
}
