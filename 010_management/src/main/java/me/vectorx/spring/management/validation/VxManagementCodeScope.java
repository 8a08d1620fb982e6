package me.vectorx.spring.management.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import me.vectorx.spring.management.validation.validators.VxManagementCodeScopeValidator;

/**
 * 값이 공통 코드 그룹(grpCd)에 등록된 상세 코드인지 검증한다.
 */
@Documented
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = VxManagementCodeScopeValidator.class)
public @interface VxManagementCodeScope {
    String message() default "허용되지 않는 코드입니다.";

    // 코드 그룹
    String grpCd();

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
