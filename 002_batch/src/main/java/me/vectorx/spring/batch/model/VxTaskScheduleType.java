/*
 * Maps each schedule type to a two-character code and, for three of the types, computes the next
 * run time and checks a schedule expression. CRON reads the expression through one shared
 * Spring-style cron parser. FIXED_RATE and FIXED_DELAY read it as a count of milliseconds. ONCE
 * and MANUAL keep the base methods, which throw NotImplementedException. findByCode turns a stored
 * code back into a constant.
 */
package me.vectorx.spring.batch.model;

import com.cronutils.model.Cron;
import com.cronutils.model.CronType;
import com.cronutils.model.definition.CronDefinitionBuilder;
import com.cronutils.model.time.ExecutionTime;
import com.cronutils.parser.CronParser;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.stream.Stream;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public enum VxTaskScheduleType {

    CRON("01") {
        @Override
        public LocalDateTime nextExecutionTime(LocalDateTime lastExecutionTime, String scheduleExpression) {
            // The next run is found from the current clock, so lastExecutionTime plays no part for
            // cron schedules.
            Cron cron = VxTaskScheduleType.CRON_PARSER.parse(scheduleExpression);
            ExecutionTime et = ExecutionTime.forCron(cron);

            // A cron with no future match throws a RuntimeException instead of returning a time.
            ZonedDateTime zdt = et.nextExecution(ZonedDateTime.now())
                    .orElseThrow(() -> new RuntimeException(""));

            return zdt.toLocalDateTime();
        }

        @Override
        public void validate(String scheduleExpression) {
            // Any parse failure is rethrown with a fixed message, and the original cause is not
            // attached.
            try {
                VxTaskScheduleType.CRON_PARSER.parse(scheduleExpression);
            } catch (Exception e) {
                throw new RuntimeException("스케줄 값을 확인해주세요.");
            }
        }
    },

    FIXED_RATE("02") {
        @Override
        public LocalDateTime nextExecutionTime(LocalDateTime lastExecutionTime, String scheduleExpression) {
            // A rate counts from the previous run, or from now when there was none. For example, a
            // last run at 10:00:00 with "5000" gives 10:00:05. A non-numeric expression becomes 0
            // through toLong, which returns the base time unchanged.
            LocalDateTime actualLastExecutionTime = ObjectUtils.defaultIfNull(lastExecutionTime, LocalDateTime.now());
            return actualLastExecutionTime.plus(NumberUtils.toLong(scheduleExpression), ChronoUnit.MILLIS);
        }

        @Override
        public void validate(String scheduleExpression) {
            // isDigits accepts only unsigned digit strings, so negative, decimal, null or empty
            // values are rejected.
            if (!NumberUtils.isDigits(scheduleExpression)) {
                throw new RuntimeException("스케줄 값을 확인해주세요.");
            }
        }
    },

    FIXED_DELAY("03") {
        @Override
        public LocalDateTime nextExecutionTime(LocalDateTime lastExecutionTime, String scheduleExpression) {
            // A delay always counts from the current time, so the last run has no effect; "5000"
            // at 10:00:00 gives 10:00:05.
            return LocalDateTime.now().plus(NumberUtils.toLong(scheduleExpression), ChronoUnit.MILLIS);
        }

        @Override
        public void validate(String scheduleExpression) {
            if (!NumberUtils.isDigits(scheduleExpression)) {
                throw new RuntimeException("스케줄 값을 확인해주세요.");
            }
        }
    },

    /**
     * ONCE and MANUAL override nothing, so both methods throw NotImplementedException for them.
     */
    ONCE("04") {

    },

    MANUAL("10") {

    },

    ;

    /**
     * Shared by CRON's two methods; the SPRING53 definition decides which cron syntax is accepted.
     */
    private static final CronParser CRON_PARSER = new CronParser(
            CronDefinitionBuilder.instanceDefinitionFor(CronType.SPRING53));

    private final String code;


    VxTaskScheduleType(String code) {
        this.code = code;
    }


    public String code() {
        return code;
    }


    /**
     * Scans all constants in order; an unknown or null code yields null rather than an exception.
     */
    public static VxTaskScheduleType findByCode(String code) {
        return Stream.of(VxTaskScheduleType.values())
                .filter(each -> StringUtils.equals(code, each.code))
                .findFirst()
                .orElse(null);
    }


    /**
     * Reached only by constants without their own override, which are ONCE and MANUAL.
     */
    public LocalDateTime nextExecutionTime(LocalDateTime lastExecutionTime, String scheduleExpression) {
        throw new NotImplementedException();
    }


    public void validate(String scheduleExpression) {
        throw new NotImplementedException();
    }

}
