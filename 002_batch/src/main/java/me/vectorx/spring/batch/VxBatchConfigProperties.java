/*
 * Holds settings bound from the "vx.batch" prefix of the Spring environment. These cover the local
 * manager, worker and logger, and, for manager, worker and task definitions, the source type, YAML
 * path or database id. They also cover the cache type and inline lists of those definitions.
 * Lombok generates the getters and setters the binder uses to fill each field.
 */
package me.vectorx.spring.batch;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import me.vectorx.spring.batch.model.VxTaskScheduleType;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "vx.batch", ignoreUnknownFields = true, ignoreInvalidFields = true)
public class VxBatchConfigProperties {

    // 배치 서버 정보
    private ManagerProperties manager;
    private WorkerProperties worker;
    private LoggerProperties logger;

    // 설정 타입 및 경로
    private ConfigType managerConfigType;
    private ConfigType workerConfigType;
    private ConfigType taskConfigType;
    private CacheType cacheType;
    private List<ManagerProperties> managerList;
    private List<WorkerProperties> workerList;
    private List<TaskProperties> taskList;
    private String managerYamlPath;
    private String workerYamlPath;
    private String taskYamlPath;
    private String managerDatabaseId;
    private String workerDatabaseId;
    private String taskDatabaseId;

    // 설정 타입 및 캐시 타입
    public enum ConfigType {
        INTERNAL_YAML,
        EXTERNAL_YAML,
        DATABASE
    }

    public enum CacheType {
        CAFFEINE,
        REDIS,
        EHCACHE
    }

    @Data
    public static class LoggerProperties {
        private String pathPattern;
        private String logPattern;
        private int maxDays = 30;
    }

    @Data
    public static class ManagerProperties {
        private String id;
        private String endpoint;
        private boolean enabled;
        private boolean master;
    }

    @Data
    public static class WorkerProperties {
        private String id;
        private String endpoint;
        private boolean enabled;
        private int capacity = Integer.MAX_VALUE;
    }

    @Data
    public static class TaskProperties {
        private String id;
        /**
         * Boxed, so unlike the primitive fields beside it, this can hold null if set that way
         * through the setter.
         */
        private Integer concurrencyLimit = 1;
        private boolean waitIfRunning = true;
        private boolean enabled = true; // 작업 활성화 여부
        /**
         * Both lists start empty rather than null, so a task bound without schedules or workers
         * still gives an iterable list.
         */
        private List<TaskScheduleProperties> scheduleList = new ArrayList<>(); // 스케줄 목록 (0개 이상)
        private List<String> workerList = new ArrayList<>(); // 워커 목록
    }

    @Data
    public static class TaskScheduleProperties {
        /**
         * A schedule bound without a type is MANUAL with an empty expression.
         */
        private VxTaskScheduleType type = VxTaskScheduleType.MANUAL; // 스케줄 타입
        private String expression = "";    // 스케줄 표현식
        private Boolean enabled = true;    // 스케줄 사용 여부
    }

}
