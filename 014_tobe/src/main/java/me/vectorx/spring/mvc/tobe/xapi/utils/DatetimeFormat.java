package me.vectorx.spring.mvc.tobe.xapi.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Formats and parses the date texts of the platform in the default time zone. Formats: 0
 * yyyyMMddHHmmssSSS, 1 yyyyMMddHHmmss, 2 yyyyMMdd, 3 HHmmssSSS, 4 HHmmss. A time alone is on 1
 * January 1970, a date alone at midnight.
 */
public class DatetimeFormat {

    private static final String[] PATTERNS = {"yyyyMMddHHmmssSSS", "yyyyMMddHHmmss", "yyyyMMdd", "HHmmssSSS", "HHmmss"};
    private static final LocalDate TIME_DATE = LocalDate.of(1970, 1, 1);

    private int format;

    public void setFormat(int format) {
        if (format < 0 || format >= PATTERNS.length) {
            throw new IllegalArgumentException("Invalid format: " + format);
        }
        this.format = format;
    }

    public String format(Date date) {
        return DateTimeFormatter.ofPattern(PATTERNS[format]).format(date.toInstant().atZone(ZoneId.systemDefault()));
    }

    /**
     * Returns null when the text does not match the format.
     */
    public Date parse(String text) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(PATTERNS[format]);
        try {
            LocalDateTime dateTime;
            if (format < 2) {
                dateTime = LocalDateTime.parse(text, formatter);
            } else if (format == 2) {
                dateTime = LocalDate.parse(text, formatter).atStartOfDay();
            } else {
                dateTime = LocalTime.parse(text, formatter).atDate(TIME_DATE);
            }
            return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException ex) {
            return null;
        }
    }
}
