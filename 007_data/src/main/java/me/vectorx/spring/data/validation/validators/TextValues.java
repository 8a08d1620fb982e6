/*
 * Declares a runtime Bean Validation constraint for fields and methods that accepts only strings
 * listed in textValues; TextValuesValidator performs the check.
 */
package me.vectorx.spring.data.validation.validators;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

@Target({ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = TextValuesValidator.class)
public @interface TextValues {
    String message() default "허용되지 않는 문자열입니다.";

    // With the empty default, every non-null value fails.
    String[] textValues() default {};

    // When false, a null value fails the check.
    boolean allowNullValue() default false;

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
