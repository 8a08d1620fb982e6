package me.vectorx.spring.core.utils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import lombok.experimental.UtilityClass;

/**
 * Conversions between Date, epoch milliseconds and LocalDateTime in the system time zone.
 */
@UtilityClass
public class VxDateUtils {

    public static Date toDate(LocalDateTime localDateTime) {
        return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    public static LocalDateTime toLocalDateTime(long epochMillis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), ZoneId.systemDefault());
    }

    public static LocalDateTime toLocalDateTime(Date date) {
        return toLocalDateTime(date.getTime());
    }
}
