/*
 * Serves batch history over REST: a paginated list filtered by criteria and the current API
 * header, a single record that raises CANNOT_FOUND_RECORD when absent, and a server-sent event
 * stream of one history's log. The stream endpoint returns its SseEmitter at once while a new
 * thread reads the log, sends it line by line, then completes the emitter. Open emitters are held
 * in a shared list from subscription until completion.
 */
package me.vectorx.spring.management.bo.controllers;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.domains.VxPaginationList;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxBatchHistEntity;
import me.vectorx.spring.management.models.dto.VxBatchHistOneReqDto;
import me.vectorx.spring.management.services.VxBatchHistService;
import me.vectorx.spring.mvc.rest.utils.VxRestUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * Vx Batch History Controller
 *
 */
@SuppressWarnings("DefaultAnnotationParam")
@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/batch-hist")
@Slf4j
public class VxBatchHistController {

    /**
     * Thread Batch History 서비스
     */
    @Autowired
    private VxBatchHistService batchHistService;

    /**
     * Thread Batch History 조회
     *
     * @param criteria - 조건
     * @return List - Thread Batch History 목록
     */
    @PostMapping("/list")
    public VxPaginationList<VxBatchHistEntity> getBatchHistList(@RequestBody VxBatchHistEntity.Criteria criteria) {
        return batchHistService.getBatchHists(VxRestUtils.getCurrentApiHeader(), criteria);
    }

    /**
     * Thread Batch History 조회
     *
     * @param in - 요청 정보
     * @return Thread Batch History
     */
    @PostMapping("/detail")
    public VxBatchHistEntity getBatchHist(@RequestBody @Valid VxBatchHistOneReqDto in) {
        // A null result is raised as the CANNOT_FOUND_RECORD exception, so callers never receive
        // an empty body.
        VxBatchHistEntity batchHist = batchHistService.getBatchHist(in.getBatHistId());
        if (batchHist == null) {
            throw VxManagementResponseCodes.CANNOT_FOUND_RECORD.exception();
        }
        return batchHist;
    }

    /**
     * Copy-on-write list because emitters are added on request threads and removed from completion
     * callbacks that may run on other threads.
     */
    private final List<SseEmitter> emitters = new CopyOnWriteArrayList<>();

    @GetMapping(value = "/batchLogging")
    public SseEmitter getLog(@RequestParam String batHistId) {
        // Built without an explicit timeout, so the container's default async timeout applies.
        SseEmitter sseEmitter = new SseEmitter();
        this.emitters.add(sseEmitter);
        sseEmitter.onCompletion(() -> this.emitters.remove(sseEmitter));

        // 배치 이력 로그를 줄 단위로 별도 스레드에서 전송
        // 로그를 받지 못하면 오류로 끝내고, 로그가 없으면 보낼 줄 없이 끝낸다.
        new Thread(() -> {
            try {
                String logString = batchHistService.getBatchHistLog(batHistId);
                // defaultString turns a null log into an empty string, which splits into no lines;
                // StringUtils.split also drops empty tokens, so "a\n\nb" sends two events, "a" and
                // "b".
                Arrays.stream(StringUtils.split(StringUtils.defaultString(logString), "\n"))
                      .forEach(each -> {
                          try {
                              sseEmitter.send(each);
                          } catch (IOException e) {
                              // A failed send is only logged, and the loop moves on to the next
                              // line.
                              log.warn(e.getMessage(), e);
                          }
                      });
                sseEmitter.complete();
            } catch (RuntimeException e) {
                log.warn(e.getMessage(), e);
                sseEmitter.completeWithError(e);
            }
        }).start();

        return sseEmitter;
    }
}
