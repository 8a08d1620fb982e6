package me.vectorx.spring.data.mybatis.pagination.domain;

import java.io.Serializable;
import java.util.Locale;
import java.util.regex.Pattern;

import lombok.Getter;

import me.vectorx.spring.data.exception.VxDataResponseCodes;

/**
 * 페이징 조회의 정렬 조건 (컬럼명 + 방향)
 */
@Getter
public class Order implements Serializable {
    private static final long serialVersionUID = -3505367437839487853L;

    /**
     * 정렬 컬럼명에 허용되는 문자 (영문, 숫자, _, -, +, .)
     */
    private static final Pattern PROPERTY_PATTERN = Pattern.compile("[A-Za-z0-9_\\-+.]+");

    private final String property;
    private final Direction direction;

    public Order(String property, Direction direction) {
        this.property = property;
        this.direction = direction;
    }

    public static Order create(String property, String direction) {
        return new Order(property, Direction.fromString(direction));
    }

    /**
     * SQL 에 그대로 들어가는 컬럼명이므로 허용 문자 외의 값은 거부한다.
     */
    public String getPropertyWithCheckInjection() {
        if (property == null || !PROPERTY_PATTERN.matcher(property).matches()) {
            throw VxDataResponseCodes.INVALID_DATA_ACCESS_STATEMENT.exception();
        }
        return property;
    }

    @Override
    public String toString() {
        return getPropertyWithCheckInjection() + (direction == null ? "" : " " + direction.name());
    }

    public enum Direction {
        ASC, DESC;

        /**
         * 알 수 없는 값이나 null 은 ASC
         */
        public static Direction fromString(String value) {
            if (value != null && "DESC".equals(value.toUpperCase(Locale.US))) {
                return DESC;
            }
            return ASC;
        }
    }
}
