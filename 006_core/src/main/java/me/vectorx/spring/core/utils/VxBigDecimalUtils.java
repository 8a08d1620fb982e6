package me.vectorx.spring.core.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import lombok.experimental.UtilityClass;

@UtilityClass
public class VxBigDecimalUtils {

    /**
     * Division with 34 significant digits, so non-terminating results do not throw.
     */
    public static BigDecimal divide(BigDecimal dividend, BigDecimal divisor) {
        return dividend.divide(divisor, MathContext.DECIMAL128);
    }

    public static BigDecimal multiply(BigDecimal value1, BigDecimal value2) {
        return value1.multiply(value2);
    }

    /**
     * Rounds down (towards negative infinity) to the given scale.
     */
    public static BigDecimal floor(BigDecimal value, int scale) {
        return value.setScale(scale, RoundingMode.FLOOR);
    }
}
