/*
 * Formats a Duration with a date-time pattern by reading its whole milliseconds as an instant
 * after the epoch in UTC.
 */
package me.vectorx.spring.batch.common;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import lombok.experimental.UtilityClass;

@UtilityClass
public class VxDurationUtils {

    public static String formatDuration(Duration duration, String pattern) {
        // Example: 90 minutes becomes 01:30 on the epoch day, so "HH:mm" gives "01:30". Spans of
        // 24 hours or more spill into the day fields.
        LocalDateTime dateTime =  Instant.ofEpochMilli(duration.toMillis())
                .atOffset(ZoneOffset.UTC)
                .toLocalDateTime();
        return dateTime.format(DateTimeFormatter.ofPattern(pattern));
    }

}
