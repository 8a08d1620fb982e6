/*
 * Checks a string against the allowed list of its TextValues annotation: initialize copies the
 * annotation's settings into fields, and isValid then reads them for each value.
 */
package me.vectorx.spring.data.validation.validators;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.ArrayUtils;

public class TextValuesValidator implements ConstraintValidator<TextValues, String> {
    private String[] textValues;
    private boolean allowNullValue;

    @Override
    public void initialize(TextValues constraintAnnotation) {
        this.textValues = constraintAnnotation.textValues();
        this.allowNullValue = constraintAnnotation.allowNullValue();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // A null value is decided by allowNullValue alone, before the list is searched.
        if ( value == null ) {
            return this.allowNullValue;
        }
        // Matching is exact and case-sensitive through equals, so with textValues {"Y", "N"} the
        // value "y" fails.
        if ( ArrayUtils.contains(this.textValues, value) ) {
            return true;
        }

        return false;
    }
}
