/*
 * Exposes REST endpoints under the configured system API prefix plus /batch for listing, reading,
 * registering, editing, deleting and starting batches, each handing its work to VxBatchService.
 * Write endpoints map the service's affected-row count to a response code: a count of zero or less
 * becomes CANNOT_SAVE_RECORD or CANNOT_DELETE_RECORD, otherwise SUCCESS. Edit and delete look the
 * batch up first, so an absent id yields CANNOT_FOUND_RECORD rather than a failed-write code. The
 * POST /edit and /remove routes delegate to the PUT and DELETE handlers, so each pair behaves
 * identically.
 */
package me.vectorx.spring.management.bo.controllers;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.Valid;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxBatchEntity;
import me.vectorx.spring.management.models.dto.VxBatchOneReqDto;
import me.vectorx.spring.management.models.dto.VxBatchReqDto;
import me.vectorx.spring.management.services.VxBatchService;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Vx Batch Controller
 *
 */
@SuppressWarnings("DefaultAnnotationParam")
@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/batch")
public class VxBatchController {

    /**
     * Thread Batch 서비스
     */
    @Autowired
    private VxBatchService batchService;

    /**
     * Thread Batch 조회
     *
     * @param criteria - 조건
     * @return List - 배치 목록
     */
    @PostMapping("/list")
    public List<VxBatchEntity> getBatchList(@RequestBody VxBatchEntity.Criteria criteria) {
        // The criteria body carries no @Valid, so it reaches the service without bean validation.
        return batchService.getBatches(criteria);
    }

    /**
     * Thread Batch 조회
     *
     * @param in - 요청 정보
     * @return Thread Batch
     */
    @PostMapping("/detail")
    public VxBatchEntity getBatch(@RequestBody @Valid VxBatchOneReqDto in) {
        // The service result is returned as the body with no not-found check, unlike modBatch and
        // delBatch.
        VxBatchEntity batch = batchService.getBatch(in.getBatId());
        return batch;
    }

    /**
     * Thread Batch 등록
     *
     * @param in   - 요청 정보
     * @param errs - 검증 오류 정보
     */
    @PostMapping("")
    public VxResponseCode addBatch(@RequestBody @Valid VxBatchReqDto in, Errors errs) {
        // Because Errors directly follows the @Valid body, Spring records validation failures
        // there instead of rejecting the request; this check turns them into an
        // INVALID_REQUEST_VALUE exception before any write.
        if (errs.hasErrors()) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }
        if (batchService.addBatch(in.getBatch()) <= 0) {
            return VxManagementResponseCodes.CANNOT_SAVE_RECORD;
        }
        return VxManagementResponseCodes.SUCCESS;
    }

    /**
     * Thread Batch 수정
     *
     * @param in   - 요청 정보
     * @param errs - 검증 오류 정보
     */
    @VxPermission
    @PutMapping("")
    public VxResponseCode modBatch(@RequestBody @Valid VxBatchReqDto in, Errors errs) {
        if (errs.hasErrors()) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }
        // The lookup runs before the update so that a missing id returns CANNOT_FOUND_RECORD
        // instead of being reported as a save failure.
        VxBatchEntity before = batchService.getBatch(in.getBatch().getBatId());
        if (before == null) {
            return VxManagementResponseCodes.CANNOT_FOUND_RECORD;
        }
        if (batchService.updateBatch(in.getBatch()) <= 0) {
            return VxManagementResponseCodes.CANNOT_SAVE_RECORD;
        }
        return VxManagementResponseCodes.SUCCESS;
    }

    /**
     * Thread Batch 수정
     *
     * @param in   - 요청 정보
     * @param errs - 검증 오류 정보
     */
    @VxPermission
    @PostMapping("/edit")
    public VxResponseCode modBatchPost(@RequestBody @Valid VxBatchReqDto in, Errors errs) {
        // Delegates directly, so validation handling, the lookup and the result codes are exactly
        // those of the PUT handler.
        return modBatch(in, errs);
    }

    /**
     * Thread Batch 삭제
     *
     * @param in   - 요청 정보
     */
    @VxPermission
    @DeleteMapping("")
    public VxResponseCode delBatch(@RequestBody @Valid VxBatchOneReqDto in) {
        VxBatchEntity batch = batchService.getBatch(in.getBatId());
        if (batch == null) {
            return VxManagementResponseCodes.CANNOT_FOUND_RECORD;
        }
        if (batchService.removeBatch(in.getBatId()) <= 0) {
            return VxManagementResponseCodes.CANNOT_DELETE_RECORD;
        }
        return VxManagementResponseCodes.SUCCESS;
    }

    /**
     * Thread Batch 삭제
     *
     * @param in - 요청 정보
     */
    @VxPermission
    @PostMapping("/remove")
    public VxResponseCode delBatchPost(@RequestBody @Valid VxBatchOneReqDto in) {
        return delBatch(in);
    }

    @PostMapping("/start")
    public VxResponseCode startBatch(@RequestBody @Valid VxBatchOneReqDto in) {
        // Each request parameter becomes a (batchParamId, batchParamValue) pair in list order; for
        // example, two parameters give a two-element list passed to startBatch with the batch id.
        // SUCCESS is returned once startBatch returns, with no result count checked.
        batchService.startBatch(in.getBatId(), in.getParameterList().stream()
                                                  .map(each -> Pair.of(each.getBatchParamId(), each.getBatchParamValue()))
                                                  .collect(Collectors.toList()));
        return VxManagementResponseCodes.SUCCESS;
    }
}
