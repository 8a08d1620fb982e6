package me.vectorx.spring.app.batch;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.task.VxBatchSimpleTask;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Component;

/**
 * 예제 작업 (작업 ID = 빈 이름 sampleTask). 파라미터 seconds(기본 1) 초 동안 1초마다 로그를 남긴다.
 * 중지 명령(인터럽트)을 받으면 바로 끝낸다.
 */
@Slf4j
@Component("sampleTask")
public class VxSampleBatchTask extends VxBatchSimpleTask {

    @Override
    protected void execute(VxTaskInstance taskInstance) {
        int seconds = NumberUtils.toInt(taskInstance.getProperty("seconds"), 1);
        log.info("sample task start: {} ({} s)", taskInstance.getTaskInstanceId(), seconds);
        for (int i = 1; i <= seconds; i++) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                log.info("sample task stopped after {} s", i - 1);
                return;
            }
            log.info("working {}/{}", i, seconds);
        }
        log.info("sample task done");
    }
}
