/*
 * Holds the worker's log settings: the file path pattern, the log line pattern, and how many days
 * old log files are kept. of() copies these from the logger section of the batch config
 * properties, and LoggerInitializer reads them.
 */
package me.vectorx.spring.batch.worker.config;

import lombok.Builder;
import lombok.Getter;

import me.vectorx.spring.batch.VxBatchConfigProperties;

@Builder
@Getter
public class LoggerConfig {
    private String pathPattern;
    private String logPattern;
    private int maxDays;

    public static LoggerConfig of(VxBatchConfigProperties vxBatchConfigProperties) {
        VxBatchConfigProperties.LoggerProperties loggerProperties = vxBatchConfigProperties.getLogger();

        LoggerConfig loggerConfig = LoggerConfig.builder()
                .pathPattern(loggerProperties.getPathPattern())
                .logPattern(loggerProperties.getLogPattern())
                .maxDays(loggerProperties.getMaxDays())
                .build();

        return loggerConfig;
    }
}
