/*
 * Builds a log file path by filling a pattern's ${...} placeholders with a task id, a task
 * instance id and the instance creation time. The constructor collects the placeholder names once,
 * and generate() turns each date placeholder into a formatted time before substitution.
 */
package me.vectorx.spring.batch.worker.config;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringSubstitutor;

public class LogPathGenerator {
    @Getter
    private final String pathPattern;
    private final List<String> datetimePatternList;

    public LogPathGenerator(String pathPattern) {
        this.pathPattern = pathPattern;
        // nullToEmpty turns a pattern with no placeholders into an empty list instead of null.
        this.datetimePatternList = Arrays.asList(ArrayUtils.nullToEmpty(StringUtils.substringsBetween(pathPattern, "${", "}")));
    }

    // ${taskId} : 매개변수로 제공
    // ${taskInstanceId} : 매개변수로 제공
    // ${date%<포맷>} : 매개변수로 제공된 taskInstanceCreateDateTime을 <포맷>으로 변환하여 대체
    public String generate(String taskId, String taskInstanceId, LocalDateTime taskInstanceCreateDateTime) {
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("taskId", taskId);
        valueMap.put("taskInstanceId", taskInstanceId);
        // Only placeholders named "date%<format>" get a value here. For example, ${date%yyyyMMdd}
        // is mapped under the key "date%yyyyMMdd" to the creation time formatted as yyyyMMdd.
        for (String each : datetimePatternList) {
            if (!StringUtils.startsWith(each, "date%")) {
                continue;
            }

            String datetimeFormat = StringUtils.substringAfter(each, "date%");

            valueMap.put(each, taskInstanceCreateDateTime.format(DateTimeFormatter.ofPattern(datetimeFormat)));
        }

        StringSubstitutor stringSubstitutor = new StringSubstitutor(valueMap);
        // StringSubstitutor leaves any placeholder with no value in the map unchanged in the
        // result.
        return stringSubstitutor.replace(pathPattern);
    }
}
