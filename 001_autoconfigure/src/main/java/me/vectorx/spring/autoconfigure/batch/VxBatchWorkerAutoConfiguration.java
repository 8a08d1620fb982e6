/*
 * Wires the batch worker side: the worker identity holder, services for commands, task instances,
 * maintenance and batch runs, and VxWorkerApp, which combines three of them. It also sets up a
 * task runner with its observers, a single-thread executor, and logging configuration. It is
 * active only in a web application with VxBatchWorker on the classpath, and only when
 * vx.test.runtime is unset or exactly false. Several services take the VxManagerRepository from
 * VxBatchAutoConfiguration and a VxManagerConnector. That connector and the remote command
 * repository share the one qualified RestTemplate. LoggerConfig feeds the log pattern, the path
 * generator and the logger initializer.
 */
package me.vectorx.spring.autoconfigure.batch;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.vectorx.spring.batch.VxBatchConfigProperties;
import me.vectorx.spring.batch.common.VxNetworkUtils;
import me.vectorx.spring.batch.data.repository.VxCommandRemoteRepository;
import me.vectorx.spring.batch.data.repository.VxManagerRepository;
import me.vectorx.spring.batch.data.repository.VxSimpleFileRepository;
import me.vectorx.spring.batch.data.repository.VxWorkerHolder;
import me.vectorx.spring.batch.model.VxWorker;
import me.vectorx.spring.batch.runner.VxBatchTaskRunner;
import me.vectorx.spring.batch.runner.VxBatchTaskRunnerObserver;
import me.vectorx.spring.batch.runner.VxBatchWorkerContextObserver;
import me.vectorx.spring.batch.runner.VxDefaultBatchTaskRunnerObserver;
import me.vectorx.spring.batch.worker.VxBatchWorker;
import me.vectorx.spring.batch.worker.VxWorkerApp;
import me.vectorx.spring.batch.worker.config.LogPathGenerator;
import me.vectorx.spring.batch.worker.config.LoggerConfig;
import me.vectorx.spring.batch.worker.config.LoggerInitializer;
import me.vectorx.spring.batch.worker.config.VxBatchTaskRunnerInitializer;
import me.vectorx.spring.batch.worker.connector.VxManagerConnector;
import me.vectorx.spring.batch.worker.controller.VxWorkerTaskInstanceController;
import me.vectorx.spring.batch.worker.service.VxBatchService;
import me.vectorx.spring.batch.worker.service.VxWorkerCommandService;
import me.vectorx.spring.batch.worker.service.VxWorkerMaintainService;
import me.vectorx.spring.batch.worker.service.VxWorkerTaskInstanceService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
@ConditionalOnClass(VxBatchWorker.class)
@AutoConfigureAfter(VxBatchAutoConfiguration.class)
@EnableConfigurationProperties(VxBatchConfigProperties.class)
@ConditionalOnExpression("'${vx.test.runtime:false}' == 'false'")
@ConditionalOnWebApplication
public class VxBatchWorkerAutoConfiguration {

    // 1. Service
    @Bean
    public VxWorkerCommandService workerCommandService(VxWorkerHolder workerHolder, VxManagerRepository managerRepository, VxManagerConnector managerConnector) {
        // The manager repository comes from VxBatchAutoConfiguration; the connector is defined in
        // this class.
        return new VxWorkerCommandService(workerHolder, managerRepository, managerConnector);
    }

    // 2. App
    @Bean
    public VxWorkerApp workerApp(VxWorkerCommandService workerCommandService, VxBatchService batchService, VxWorkerMaintainService workerMaintainService) {
        return new VxWorkerApp(workerCommandService, batchService, workerMaintainService);
    }

    // 3. Others
    @Qualifier("batchRestTemplate")
    @Bean
    public RestTemplate batchRestTemplate() {
        // A RestTemplate with default settings. The qualifier lets the injection points marked
        // "batchRestTemplate" pick this instance even if other RestTemplate beans exist.
        return new RestTemplate();
    }

    @Bean
    public VxWorkerTaskInstanceService taskInstanceService(LogPathGenerator logPathGenerator, VxSimpleFileRepository simpleFileRepository, VxManagerRepository managerRepository, VxManagerConnector managerConnector) {
        return new VxWorkerTaskInstanceService(logPathGenerator, simpleFileRepository, managerRepository, managerConnector);
    }

    @Bean
    public VxCommandRemoteRepository commandRemoteRepository(@Qualifier("batchRestTemplate") RestTemplate restTemplate) {
        return new VxCommandRemoteRepository(restTemplate);
    }

    // Worker Holder
    @Bean
    public VxWorkerHolder workerHolder(VxBatchConfigProperties vxBatchConfigProperties) {
        VxBatchConfigProperties.WorkerProperties workerProperties = vxBatchConfigProperties.getWorker();
        // The hostname is used when the configured id is null, empty or whitespace only; for
        // example, an id of "  " becomes the host's name.
        String workerId = StringUtils.defaultIfBlank(workerProperties.getId(), VxNetworkUtils.getHostname());
        VxWorker worker = new VxWorker();
        worker.setWorkerId(workerId);
        // The endpoint and capacity are copied as configured, with no default applied here.
        worker.setEndpoint(workerProperties.getEndpoint());
        worker.setCapacity(workerProperties.getCapacity());

        VxWorkerHolder workerHolder = new VxWorkerHolder();
        // The holder is created empty and then filled through set, not through a constructor.
        workerHolder.set(worker);
        return workerHolder;
    }

    @Bean
    public VxBatchWorkerContextObserver vxBatchWorkerContextObserver(VxManagerRepository managerRepository,
                                                                     VxManagerConnector managerConnector) {
        // The constructor takes the connector first, the reverse of the method's parameter order.
        return new VxBatchWorkerContextObserver(managerConnector, managerRepository);
    }

    @Bean
    public VxBatchTaskRunner taskRunner() {
        return new VxBatchTaskRunner();
    }

    @Bean
    public VxBatchTaskRunnerObserver defaultVxBatchTaskRunnerObserver(@Autowired(required = false) VxWorkerTaskInstanceService workerTaskInstanceService) {
        // Because of required=false, a null service would be passed on if no
        // VxWorkerTaskInstanceService bean existed. This class defines one, so it is normally
        // present.
        return new VxDefaultBatchTaskRunnerObserver(workerTaskInstanceService);
    }

    @Bean
    public ThreadPoolExecutor workerExecutor() {
        // One core thread, a maximum of one, and an unbounded queue, so submitted tasks run
        // strictly one at a time and further submissions wait in the queue. The 30 s keep-alive
        // applies only to threads above the core size, and there are none.
        int corePoolSize = 1;
        int maximumPoolSize = 1;
        int keepAliveTime = 30;
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

        return new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                TimeUnit.SECONDS,
                workQueue);
    }

    @Bean
    public LoggerConfig loggerConfig(VxBatchConfigProperties vxBatchConfigProperties) {
        // A single LoggerConfig built from the properties is the source for the pattern, path and
        // initializer beans below.
        return LoggerConfig.of(vxBatchConfigProperties);
    }

    @Bean
    public String logPattern(LoggerConfig loggerConfig) {
        // Exposed as a plain String bean, so any by-type String injection in the context matches
        // this bean.
        return loggerConfig.getLogPattern();
    }

    @Bean
    public LogPathGenerator logPathGenerator(LoggerConfig loggerConfig) {
        String pathPattern = loggerConfig.getPathPattern();
        // The path pattern from LoggerConfig is the only input to the generator, which the task
        // instance service and logger initializer share.
        return new LogPathGenerator(pathPattern);
    }

    @Bean
    public VxSimpleFileRepository simpleFileRepository() {
        return new VxSimpleFileRepository();
    }

    @Bean
    public VxWorkerTaskInstanceController workerTaskInstanceController(VxWorkerTaskInstanceService workerTaskInstanceService){
        return new VxWorkerTaskInstanceController(workerTaskInstanceService);
    }

    @Bean
    public VxBatchService batchService(VxBatchTaskRunner taskRunner, VxManagerRepository managerRepository, VxManagerConnector managerConnector) {
        // This receives the same VxBatchTaskRunner singleton that the runner initializer gets.
        return new VxBatchService(taskRunner, managerRepository, managerConnector);
    }

    @Bean
    public VxManagerConnector managerConnector(@Qualifier("batchRestTemplate") RestTemplate restTemplate) {
        return new VxManagerConnector(restTemplate);
    }

    @Bean
    public VxWorkerMaintainService workerMaintainService(VxWorkerHolder workerHolder, VxManagerRepository managerRepository, VxManagerConnector managerConnector) {
        return new VxWorkerMaintainService(workerHolder, managerRepository, managerConnector);
    }

    @Bean
    public LoggerInitializer loggerInitializer(LoggerConfig loggerConfig, LogPathGenerator logPathGenerator) {
        return new LoggerInitializer(loggerConfig, logPathGenerator);
    }

    @Bean
    public VxBatchTaskRunnerInitializer vxBatchTaskRunnerInitializer(VxBatchTaskRunner vxBatchTaskRunner,
                                                                     VxBatchWorkerContextObserver vxBatchWorkerContextObserver,
                                                                     VxBatchTaskRunnerObserver defaultVxBatchTaskRunnerObserver) {
        // Combines the runner with the worker-context observer and the default observer; all three
        // are singletons defined in this class.
        return new VxBatchTaskRunnerInitializer(vxBatchTaskRunner,
                vxBatchWorkerContextObserver,
                defaultVxBatchTaskRunnerObserver);
    }
}
