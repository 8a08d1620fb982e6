package me.vectorx.spring.management.bo.controllers;

import java.util.List;

import javax.validation.Valid;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxBatchWorkerEntity;
import me.vectorx.spring.management.models.dto.VxBatchWorkerReqDto;
import me.vectorx.spring.management.services.VxBatchWorkerService;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Batch Worker Controller
 *
 */
@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/batch-worker")
public class VxBatchWorkerController {

    @Autowired
    private VxBatchWorkerService ustraBatchWorkerService;

    /**
     * 배치워커 목록 조회
     *
     * @return 배치워커 목록
     */
    @PostMapping("/list")
    public List<VxBatchWorkerEntity> getWorkerList(@RequestBody VxBatchWorkerEntity.Criteria criteria) {
        return ustraBatchWorkerService.getBatchWorkerList(criteria);
    }

    /**
     * 조회
     *
     * @param criteria 검색조건
     * @return 결과
     */
    @PostMapping("/detail")
    public VxBatchWorkerEntity getManager(@RequestBody VxBatchWorkerEntity.Criteria criteria) {
        return ustraBatchWorkerService.getBatchWorker(criteria.getWorkerId());
    }

    /**
     * 배치워커 생성
     *
     * @param ustraBatchWorkerRqVo 파라미터
     * @param errs errors
     * @return 결과
     */
    @PostMapping("")
    @VxPermission
    public VxResponseCode createManager(@RequestBody @Valid VxBatchWorkerReqDto ustraBatchWorkerRqVo, Errors errs) {
        if (errs.hasErrors()) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }
        return ustraBatchWorkerService.addBatchWorker(ustraBatchWorkerRqVo.getBatchWorker()) > 0
            ? VxManagementResponseCodes.SUCCESS : VxManagementResponseCodes.CANNOT_SAVE_RECORD;
    }

    /**
     * 배치워커 정보 수정
     *
     * @param ustraBatchWorkerRqVo 파라미터
     * @param errs errors
     * @return 결과
     */
    @PutMapping("")
    @VxPermission
    public VxBatchWorkerEntity modifyManager(@RequestBody @Valid VxBatchWorkerReqDto ustraBatchWorkerRqVo, Errors errs) {
        if (errs.hasErrors()) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }
        return ustraBatchWorkerService.updateBatchWorker(ustraBatchWorkerRqVo.getBatchWorker());
    }

    /**
     * 배치워커 정보 수정
     *
     * @param ustraBatchWorkerRqVo 파라미터
     * @param errs errors
     * @return 결과
     */
    @PostMapping("/edit")
    @VxPermission
    public VxBatchWorkerEntity modifyManagerPost(@RequestBody @Valid VxBatchWorkerReqDto ustraBatchWorkerRqVo, Errors errs) {
        return modifyManager(ustraBatchWorkerRqVo, errs);
    }

    /**
     * 배치워커 정보 삭제
     *
     * @param criteria 파라미터
     * @return 결과
     */
    @DeleteMapping("")
    @VxPermission
    public VxResponseCode deleteManager(@RequestBody @Valid VxBatchWorkerEntity.Criteria criteria) {
        return ustraBatchWorkerService.removeBatchWorker(criteria.getWorkerId()) > 0
            ? VxManagementResponseCodes.SUCCESS : VxManagementResponseCodes.CANNOT_DELETE_RECORD;
    }

    /**
     * 배치워커 정보 삭제
     *
     * @param criteria 파라미터
     * @return 결과
     */
    @PostMapping("/remove")
    @VxPermission
    public VxResponseCode deleteManagerPost(@RequestBody @Valid VxBatchWorkerEntity.Criteria criteria) {
        return deleteManager(criteria);
    }

    /**
     * 배치워커 사용 설정
     *
     * @param ustraBatchWorkerRqVo 파라미터
     * @param errs errors
     * @return 결과
     */
    @PutMapping("/enable")
    @VxPermission
    public VxBatchWorkerEntity enableManager(@RequestBody @Valid VxBatchWorkerReqDto ustraBatchWorkerRqVo, Errors errs) {
        if (errs.hasErrors()) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }
        return ustraBatchWorkerService.enableBatchWorker(ustraBatchWorkerRqVo.getBatchWorker());
    }

    /**
     * 배치워커 사용 설정
     *
     * @param ustraBatchWorkerRqVo 파라미터
     * @param errs errors
     * @return 결과
     */
    @PostMapping("/enable")
    @VxPermission
    public VxBatchWorkerEntity enableManagerPost(@RequestBody @Valid VxBatchWorkerReqDto ustraBatchWorkerRqVo, Errors errs) {
        return enableManager(ustraBatchWorkerRqVo, errs);
    }

    /**
     * 배치워커 사용안함 설정
     *
     * @param ustraBatchWorkerRqVo 파라미터
     * @param errs errors
     * @return 결과
     */
    @PutMapping("/disable")
    @VxPermission
    public VxBatchWorkerEntity disableManager(@RequestBody @Valid VxBatchWorkerReqDto ustraBatchWorkerRqVo, Errors errs) {
        if (errs.hasErrors()) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }
        return ustraBatchWorkerService.disableBatchWorker(ustraBatchWorkerRqVo.getBatchWorker());
    }

    /**
     * 배치워커 사용안함 설정
     *
     * @param ustraBatchWorkerRqVo 파라미터
     * @param errs errors
     * @return 결과
     */
    @PostMapping("/disable")
    @VxPermission
    public VxBatchWorkerEntity disableManagerPost(@RequestBody @Valid VxBatchWorkerReqDto ustraBatchWorkerRqVo, Errors errs) {
        return disableManager(ustraBatchWorkerRqVo, errs);
    }
}
