/*
 * Wires the batch manager side: command, task and task-instance repositories, the services built
 * on them, the REST controllers, VxManagerApp, and one cache manager named vxBatchCacheManager. It
 * is active only in a web application with VxBatchManager on the classpath, and only when
 * vx.test.runtime is unset or exactly false. It runs after VxBatchAutoConfiguration, whose
 * VxManagerRepository the manager and task services receive. Data moves from the config properties
 * into the holder and repositories, from repositories into services, and from services into
 * controllers and the app. The cache backend is Caffeine unless vx.batch.cache-type is REDIS.
 */
package me.vectorx.spring.autoconfigure.batch;

import com.github.benmanes.caffeine.cache.Caffeine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import me.vectorx.spring.batch.VxBatchConfigProperties;
import me.vectorx.spring.batch.data.repository.VxCommandLocalRepository;
import me.vectorx.spring.batch.data.repository.VxManagerHolder;
import me.vectorx.spring.batch.data.repository.VxManagerRepository;
import me.vectorx.spring.batch.data.repository.VxTaskDatabaseRepository;
import me.vectorx.spring.batch.data.repository.VxTaskInstanceRepository;
import me.vectorx.spring.batch.data.repository.VxTaskLocalRepository;
import me.vectorx.spring.batch.data.repository.VxTaskRepository;
import me.vectorx.spring.batch.data.repository.VxWorkerDatabaseRepository;
import me.vectorx.spring.batch.data.repository.VxWorkerRepository;
import me.vectorx.spring.batch.data.repository.VxWorkerYmlRepository;
import me.vectorx.spring.batch.manager.VxBatchManager;
import me.vectorx.spring.batch.manager.config.VxManagerApp;
import me.vectorx.spring.batch.manager.controller.VxBatCommandController;
import me.vectorx.spring.batch.manager.controller.VxBatManagerController;
import me.vectorx.spring.batch.manager.controller.VxBatTaskController;
import me.vectorx.spring.batch.manager.controller.VxBatTaskInstanceController;
import me.vectorx.spring.batch.manager.controller.VxBatWorkerController;
import me.vectorx.spring.batch.manager.service.VxBatCommandService;
import me.vectorx.spring.batch.manager.service.VxBatManagerService;
import me.vectorx.spring.batch.manager.service.VxBatManagerTaskInstanceService;
import me.vectorx.spring.batch.manager.service.VxBatTaskService;
import me.vectorx.spring.batch.manager.service.VxBatWorkerService;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxTaskDetail;
import me.vectorx.spring.batch.model.VxTaskSchedule;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.caffeine.CaffeineCache;
import org.springframework.cache.support.SimpleCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.cache.CacheKeyPrefix;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.serializer.RedisSerializationContext;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@Configuration
@ConditionalOnClass(VxBatchManager.class)
@AutoConfigureAfter(VxBatchAutoConfiguration.class)
@EnableConfigurationProperties(VxBatchConfigProperties.class)
@ConditionalOnExpression("'${vx.test.runtime:false}' == 'false'")
@ConditionalOnWebApplication
public class VxBatchManagerAutoConfiguration {

    // Manager Holder
    @Bean("managerHolder")
    public VxManagerHolder managerHolder(VxBatchConfigProperties vxBatchConfigProperties) {
        // Identity of this running manager. Id, endpoint and enabled are set; master stays
        // at whatever VxManager starts with.
        VxBatchConfigProperties.ManagerProperties managerProperties = vxBatchConfigProperties.getManager();
        String managerId = managerProperties.getId();
        VxManager manager = new VxManager();
        manager.setManagerId(managerId);
        manager.setEndpoint(managerProperties.getEndpoint());
        manager.setEnabled(managerProperties.isEnabled());
        // The command service, task and worker controllers, and the manager app all receive this
        // same holder singleton.
        return new VxManagerHolder(manager);
    }

    // Repository
    @Bean
    public VxCommandLocalRepository commandLocalRepository() {
        return new VxCommandLocalRepository();
    }

    @Bean
    public VxWorkerRepository workerRepository(VxBatchConfigProperties vxBatchConfigProperties) {
        // Only DATABASE selects the database repository. Every other type, including null, takes
        // the YAML path with the worker list from the properties.
        if (vxBatchConfigProperties.getWorkerConfigType() == VxBatchConfigProperties.ConfigType.DATABASE) {
            return new VxWorkerDatabaseRepository();
        }

        List<VxBatchConfigProperties.WorkerProperties> workerList = vxBatchConfigProperties.getWorkerList();
        return new VxWorkerYmlRepository(workerList);
    }

    // Scheduler
    @Bean
    public TaskScheduler batchTaskScheduler() {
        // Built with default settings; Spring initializes it as a bean, and its default pool has a
        // single thread.
        return new ThreadPoolTaskScheduler();
    }

    // 1. Controller
    @Bean
    public VxBatCommandController commandController(VxBatCommandService commandService, VxBatWorkerService workerService) {
        // Controllers depend on service beans declared further down; Spring resolves them by type,
        // so declaration order does not matter.
        return new VxBatCommandController(commandService, workerService);
    }

    @Bean
    public VxBatManagerController managerController(VxBatManagerService managerService) {
        return new VxBatManagerController(managerService);
    }

    @Bean
    public VxBatTaskController taskController(VxBatTaskService taskService, VxBatManagerTaskInstanceService managerTaskInstanceService, VxManagerHolder managerHolder) {
        return new VxBatTaskController(taskService, managerTaskInstanceService, managerHolder);
    }

    @Bean
    public VxBatTaskInstanceController taskInstanceController(VxBatManagerTaskInstanceService managerTaskInstanceService, VxBatTaskService taskService, VxBatCommandService commandService) {
        return new VxBatTaskInstanceController(managerTaskInstanceService, taskService, commandService);
    }

    @Bean
    public VxBatWorkerController workerController(VxBatWorkerService workerService, VxManagerHolder managerHolder) {
        return new VxBatWorkerController(workerService, managerHolder);
    }

    // 2. Service
    @Bean
    public VxBatCommandService commandService(VxCommandLocalRepository commandLocalRepository, VxTaskRepository taskRepository, VxTaskInstanceRepository taskInstanceRepository, VxWorkerRepository workerRepository, VxManagerHolder managerHolder) {
        // Needs the local command repository, the task, task-instance and worker repositories, and
        // the manager holder.
        return new VxBatCommandService(commandLocalRepository, taskRepository, taskInstanceRepository, workerRepository, managerHolder);
    }

    @Bean
    public VxBatManagerTaskInstanceService managerTaskInstanceService(VxTaskInstanceRepository taskInstanceRepository, VxWorkerRepository workerRepository, VxTaskRepository taskRepository) {
        return new VxBatManagerTaskInstanceService(taskInstanceRepository, workerRepository, taskRepository);
    }

    @Bean
    public VxBatManagerService managerService(VxManagerRepository managerRepository) {
        // The manager repository comes from VxBatchAutoConfiguration, where the manager config
        // type decides its implementation.
        return new VxBatManagerService(managerRepository);
    }

    @Bean
    public VxBatTaskService taskService(VxTaskRepository taskRepository, VxTaskInstanceRepository taskInstanceRepository, VxManagerRepository managerRepository, VxCommandLocalRepository commandRepository) {
        // The commandRepository parameter resolves to the same VxCommandLocalRepository singleton
        // that the command service receives, so both services hold one instance.
        return new VxBatTaskService(taskRepository, taskInstanceRepository, managerRepository, commandRepository);
    }

    @Bean
    public VxBatWorkerService workerService(VxWorkerRepository workerRepository, VxTaskInstanceRepository taskInstanceRepository) {
        return new VxBatWorkerService(workerRepository, taskInstanceRepository);
    }

    // 3. App
    @Bean
    public VxManagerApp managerApp(VxBatCommandService commandService, VxManagerHolder managerHolder, VxBatManagerService managerService, VxBatManagerTaskInstanceService taskInstanceService) {
        // The app is assembled last in the chain, from three services and the holder.
        return new VxManagerApp(commandService, managerHolder, managerService, taskInstanceService);
    }

    // Repository
    @Bean
    public VxTaskInstanceRepository taskInstanceRepository() {
        // Unlike the task and worker repositories, this one has no config-type switch.
        return new VxTaskInstanceRepository();
    }

    @Bean
    public VxTaskRepository taskRepository(VxBatchConfigProperties vxBatchConfigProperties) {
        VxTaskRepository taskRepository;
        // DATABASE picks the database repository; otherwise the task list from the properties is
        // converted.
        if (vxBatchConfigProperties.getTaskConfigType() == VxBatchConfigProperties.ConfigType.DATABASE) {
            taskRepository = new VxTaskDatabaseRepository();
        } else {
            List<VxBatchConfigProperties.TaskProperties> taskPropertyList = vxBatchConfigProperties.getTaskList();
            // Conversion keeps count and order: for example, two configured tasks become two
            // VxTaskDetail entries, in the same order.
            List<VxTaskDetail> taskList = taskPropertyList.stream()
                    .map(this::taskDetailOfTaskProperties)
                    .collect(Collectors.toList());
            taskRepository = new VxTaskLocalRepository(taskList);
        }
        return taskRepository;
    }

    private VxTaskDetail taskDetailOfTaskProperties(VxBatchConfigProperties.TaskProperties taskProperties) {
        // Each task property needs a non-null schedule list, because calling stream() on null
        // throws NullPointerException.
        List<VxTaskSchedule> scheduleList = taskProperties.getScheduleList().stream()
                .map(this::taskScheduleOfTaskScheduleProperties)
                .collect(Collectors.toList());
        VxTaskDetail task = new VxTaskDetail();
        task.setTaskId(taskProperties.getId());
        // YAML-defined tasks get an empty task name and the fixed policy code "01"; only id,
        // enabled, workers and schedules come from the properties.
        task.setTaskName("");
        task.setEnabled(taskProperties.isEnabled());
        task.setWipPolicyCd("01");
        task.setWorkerList(taskProperties.getWorkerList());
        task.setScheduleList(scheduleList);
        return task;
    }

    private VxTaskSchedule taskScheduleOfTaskScheduleProperties(VxBatchConfigProperties.TaskScheduleProperties taskScheduleProperties) {
        // Only the type and expression are copied to each schedule.
        VxTaskSchedule taskSchedule = new VxTaskSchedule();
        taskSchedule.setType(taskScheduleProperties.getType());
        taskSchedule.setExpression(taskScheduleProperties.getExpression());
        return taskSchedule;
    }

    @ConditionalOnClass(CaffeineCache.class)
    static class VxBatchCaffeineCacheConfig {

        /**
         * Created when cache-type is CAFFEINE or absent. The REDIS variant uses the same bean
         * name, and the two havingValue settings exclude each other, so at most one is registered.
         */
        @Bean("vxBatchCacheManager")
        @ConditionalOnProperty(
                prefix = "vx.batch",
                name = "cache-type",
                havingValue = "CAFFEINE",
                matchIfMissing = true
        )
        CacheManager vxBatchCaffeineCacheManager() {
            List<Cache> cacheList = new ArrayList<>();

            // 캐쉬 목록 ================
            cacheList.add(createCaffeineCache("BATCH-TASK"));
            // These four names match the Redis cache list; keep both lists in step when adding a
            // cache.
            cacheList.add(createCaffeineCache("BATCH-TASK-INSTANCE"));
            cacheList.add(createCaffeineCache("BATCH-MANAGER"));
            cacheList.add(createCaffeineCache("BATCH-WORKER"));
            // =======================

            SimpleCacheManager simpleCacheManager = new SimpleCacheManager();
            // A SimpleCacheManager knows only the caches set here. By default it returns null for
            // any other name.
            simpleCacheManager.setCaches(cacheList);
            return simpleCacheManager;
        }

        private CaffeineCache createCaffeineCache(String name) {
            // recordStats enables hit and miss counters. Each cache holds at most 200 entries.
            // Entries expire 300 s after their last access or 300 s after their write, whichever
            // comes first, so an entry read every minute is still evicted 300 s after it was
            // written.
            Caffeine<Object, Object> caffeineCacheBuilder = Caffeine.newBuilder().recordStats();
            caffeineCacheBuilder.maximumSize(200);
            caffeineCacheBuilder.initialCapacity(100);
            caffeineCacheBuilder.expireAfterAccess(300, TimeUnit.SECONDS);
            caffeineCacheBuilder.expireAfterWrite(300, TimeUnit.SECONDS);
            return new CaffeineCache(name, caffeineCacheBuilder.build());
        }

    }

    /**
     * Needs a RedisConnectionFactory bean, and is activated only by cache-type REDIS.
     */
    @ConditionalOnClass(RedisConnectionFactory.class)
    static class VxBatchRedisCacheConfig {

        @Bean("vxBatchCacheManager")
        @ConditionalOnProperty(prefix = "vx.batch", name = "cache-type", havingValue = "REDIS")
        CacheManager vxBatchRedisCacheManager(RedisConnectionFactory connectionFactory) {
            // Null values are not cached, so putting one is rejected. The TTL is 300 s, matching
            // the Caffeine write expiry. The simple prefix yields keys like "BATCH-TASK::key".
            // Keys are stored as strings, while values keep the default value serializer.
            RedisCacheConfiguration configuration =
                    RedisCacheConfiguration.defaultCacheConfig()
                            .disableCachingNullValues()
                            .entryTtl(Duration.ofSeconds(300))
                            .computePrefixWith(CacheKeyPrefix.simple())
                            .serializeKeysWith(
                                    RedisSerializationContext
                                            .SerializationPair
                                            .fromSerializer(new StringRedisSerializer())
                            );

            // Registering the four names creates these caches up front. Because cacheDefaults uses
            // the same configuration, other names requested later get identical settings.
            Map<String, RedisCacheConfiguration> cacheConfigurations = new HashMap<>();

            // CACHE LIST ================
            cacheConfigurations.put("BATCH-TASK", configuration);
            cacheConfigurations.put("BATCH-TASK-INSTANCE", configuration);
            cacheConfigurations.put("BATCH-MANAGER", configuration);
            cacheConfigurations.put("BATCH-WORKER", configuration);
            // ===========================

            return RedisCacheManager.RedisCacheManagerBuilder
                    .fromConnectionFactory(connectionFactory)
                    .cacheDefaults(configuration)
                    .withInitialCacheConfigurations(cacheConfigurations)
                    .build();
        }

    }

}
