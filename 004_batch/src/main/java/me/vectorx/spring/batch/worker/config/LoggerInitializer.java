/*
 * Sets up per-task-instance log files when the application is ready. A Logback SiftingAppender is
 * attached to loggers that have an explicit level. Events carrying the MDC key are split by its
 * value, "taskId|taskInstanceId|epochMillis", and each value gets a FileAppender whose path comes
 * from LogPathGenerator. Creating an appender first deletes that task's files older than maxDays.
 * Appenders are cached by absolute path so values that map to the same file share one appender.
 */
package me.vectorx.spring.batch.worker.config;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.sift.MDCBasedDiscriminator;
import ch.qos.logback.classic.sift.SiftingAppender;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;
import ch.qos.logback.core.Layout;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.sift.Discriminator;
import ch.qos.logback.core.spi.FilterReply;

import java.io.File;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import lombok.RequiredArgsConstructor;

import me.vectorx.spring.batch.logger.VxLogPathPattern;

import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class LoggerInitializer implements ApplicationListener<ApplicationReadyEvent> {
    private final LoggerConfig loggerConfig;
    private final LogPathGenerator logPathGenerator;
    /**
     * Set in initializeLogger and read later by the appender factory, so initializeLogger must run
     * before any task event is logged.
     */
    private VxLogPathPattern logPathPattern;
    private static final long DAY_IN_MILLISECOND = 24 * 3600 * 1000L;
    /**
     * Keyed by absolute file path, not by discriminating value.
     */
    private Map<String, FileAppender<ILoggingEvent>> appenderMap = new HashMap<>();

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        initializeLogger();
    }

    public void initializeLogger() {
        logPathPattern = new VxLogPathPattern(loggerConfig.getPathPattern());

        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        SiftingAppender siftingAppender = makeSiftingAppender(lc);
        // Started before it is attached, so it accepts events as soon as a logger uses it.
        siftingAppender.start();

        List<Logger> loggerList = lc.getLoggerList();
        loggerList.forEach(each -> {
            // Only loggers with an explicitly set level get the appender. Other loggers pass
            // events up to an ancestor through additivity, and a logger whose events already
            // reach such an ancestor is skipped so each event is written once.
            if (each.getLevel() == null || reachesLeveledAncestor(each, lc)) {
                return;
            }

            each.addAppender(siftingAppender);
        });
    }

    /**
     * Walks up the logger name, cutting at the last '.' or '$', so "a.b$C" checks "a.b", then "a",
     * then ROOT. It returns true at the first existing ancestor with a level. The walk stops at
     * the root, at a non-additive logger, or where lc.exists finds no logger.
     */
    private boolean reachesLeveledAncestor(Logger logger, LoggerContext lc) {
        Logger current = logger;
        String name = logger.getName();
        while (current != null && current.isAdditive() && !Logger.ROOT_LOGGER_NAME.equals(name)) {
            int index = Math.max(name.lastIndexOf('.'), name.lastIndexOf('$'));
            name = index < 0 ? Logger.ROOT_LOGGER_NAME : name.substring(0, index);
            current = lc.exists(name);
            if (current != null && current.getLevel() != null) {
                return true;
            }
        }
        return false;
    }

    private SiftingAppender makeSiftingAppender(LoggerContext lc) {
        Layout layout = makeLayout(lc);
        // The layout and discriminator are started here because the SiftingAppender uses them
        // without starting them.
        layout.start();

        Discriminator discriminator = makeDiscriminator(lc);
        discriminator.start();

        // 보관 기간(maxDays)이 지난 로그 파일 선택
        IOFileFilter ioFileFilter = new IOFileFilter() {
            @Override
            public boolean accept(File file) {
                return (file.lastModified() < System.currentTimeMillis() - DAY_IN_MILLISECOND * loggerConfig.getMaxDays());
            }

            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        };

        SiftingAppender siftingAppender = new SiftingAppender();
        // Events without the MDC key are denied before they reach the discriminator, so only
        // task-instance logging is written to these files.
        siftingAppender.addFilter(new Filter<ILoggingEvent>() {
            @Override
            public FilterReply decide(ILoggingEvent event) {
                boolean containsKey = event.getMDCPropertyMap().containsKey("VX_BATCH_DISCRIMINATOR_KEY");
                return containsKey ? FilterReply.ACCEPT : FilterReply.DENY;
            }
        });
        siftingAppender.setContext(lc);
        siftingAppender.setName("SIFT");
        siftingAppender.setDiscriminator(discriminator);
        // Caps how many per-value child appenders the SiftingAppender tracks at the same time.
        siftingAppender.setMaxAppenderCount(100);
        // Runs when a discriminating value has no live appender. It deletes expired regular files
        // for the task id first, so old logs are pruned each time a new instance starts logging.
        siftingAppender.setAppenderFactory((context, discriminatingValue) -> {
            String[] discriminatingValues = StringUtils.split(discriminatingValue, "|");
            String taskId = discriminatingValues[0];
            List<File> fileList = logPathPattern.findFiles(taskId, ioFileFilter);
            fileList.stream().filter(each -> each.isFile()).forEach(File::delete);

            return makeFileAppender(discriminatingValue, lc, layout);
        });

        return siftingAppender;
    }

    private FileAppender<ILoggingEvent> makeFileAppender(String discriminatingValue, LoggerContext lc, Layout layout) {
        String[] discriminatingValues = StringUtils.split(discriminatingValue, "|");

        String taskId = discriminatingValues[0];
        String taskInstanceId = discriminatingValues[1];
        String timestampString = discriminatingValues[2];

        // Non-numeric text becomes 0, which is the epoch start in the default time zone.
        long timestamp = NumberUtils.toLong(timestampString, 0);
        LocalDateTime taskInstanceCreateDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), TimeZone.getDefault().toZoneId());

        String file = logPathGenerator.generate(taskId, taskInstanceId, taskInstanceCreateDateTime);
        String absolutePath = new File(file).getAbsolutePath();

        // A started appender for the same file is reused, and a stopped one is dropped and
        // replaced below.
        if (appenderMap.containsKey(absolutePath)) {
            if (appenderMap.get(absolutePath).isStarted()) {
                return appenderMap.get(absolutePath);
            } else {
                appenderMap.remove(absolutePath);
            }
        }

        FileAppender<ILoggingEvent> fileAppender = new FileAppender<>();
        fileAppender.setName("SIFT-" + discriminatingValue);
        // Append mode keeps earlier content when the same file is reopened, and immediate flush
        // writes each event as it is logged.
        fileAppender.setAppend(true);
        fileAppender.setImmediateFlush(true);
        fileAppender.setFile(absolutePath);
        fileAppender.setContext(lc);
        fileAppender.setLayout(layout);
        fileAppender.start();

        appenderMap.put(absolutePath, fileAppender);

        return fileAppender;
    }

    private MDCBasedDiscriminator makeDiscriminator(LoggerContext lc) {
        MDCBasedDiscriminator discriminator = new MDCBasedDiscriminator();
        discriminator.setContext(lc);
        discriminator.setKey("VX_BATCH_DISCRIMINATOR_KEY");
        // Used only when the key is missing, and it keeps the three-part shape that the factory
        // splits.
        discriminator.setDefaultValue("_|_|0");

        return discriminator;
    }

    private PatternLayout makeLayout(LoggerContext lc) {
        PatternLayout layout = new PatternLayout();
        layout.setContext(lc);
        layout.setPattern(loggerConfig.getLogPattern());
        return layout;
    }
}
