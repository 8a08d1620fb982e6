package me.vectorx.spring.management.bo.controllers;

import java.util.List;

import javax.validation.Valid;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxBatchManagerEntity;
import me.vectorx.spring.management.models.dto.VxBatchManagerReqDto;
import me.vectorx.spring.management.services.VxBatchManagerService;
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
 * Batch Manager Controller
 *
 */
@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/batch-manager")
public class VxBatchManagerController {

    @Autowired
    private VxBatchManagerService ustraBatchManagerService;

    /**
     * 배치관리자 목록 조회
     *
     * @return 배치관리자 목록
     */
    @PostMapping("/list")
    public List<VxBatchManagerEntity> getManagerList(@RequestBody VxBatchManagerEntity.Criteria criteria) {
        return ustraBatchManagerService.getBatchManagerList(criteria);
    }

    /**
     * 조회
     *
     * @param criteria 검색조건
     * @return 결과
     */
    @PostMapping("/detail")
    public VxBatchManagerEntity getManager(@RequestBody VxBatchManagerEntity.Criteria criteria) {
        return ustraBatchManagerService.getBatchManager(criteria.getManagerId());
    }

    /**
     * 배치관리자 생성
     *
     * @param ustraBatchManagerRqVo 파라미터
     * @param errs errors
     * @return 결과
     */
    @PostMapping("")
    @VxPermission
    public VxResponseCode createManager(@RequestBody @Valid VxBatchManagerReqDto ustraBatchManagerRqVo, Errors errs) {
        if (errs.hasErrors()) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }
        return ustraBatchManagerService.addBatchManager(ustraBatchManagerRqVo.getBatchManager()) > 0
            ? VxManagementResponseCodes.SUCCESS : VxManagementResponseCodes.CANNOT_SAVE_RECORD;
    }

    /**
     * 배치관리자 정보 수정
     *
     * @param ustraBatchManagerRqVo 파라미터
     * @param errs errors
     * @return 결과
     */
    @PutMapping("")
    @VxPermission
    public VxBatchManagerEntity modifyManager(@RequestBody @Valid VxBatchManagerReqDto ustraBatchManagerRqVo, Errors errs) {
        if (errs.hasErrors()) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }
        return ustraBatchManagerService.updateBatchManager(ustraBatchManagerRqVo.getBatchManager());
    }

    /**
     * 배치관리자 정보 수정
     *
     * @param ustraBatchManagerRqVo 파라미터
     * @param errs errors
     * @return 결과
     */
    @PostMapping("/edit")
    @VxPermission
    public VxBatchManagerEntity modifyManagerPost(@RequestBody @Valid VxBatchManagerReqDto ustraBatchManagerRqVo, Errors errs) {
        return modifyManager(ustraBatchManagerRqVo, errs);
    }

    /**
     * 배치관리자 정보 삭제
     *
     * @param criteria 파라미터
     * @return 결과
     */
    @DeleteMapping("")
    @VxPermission
    public VxResponseCode deleteManager(@RequestBody @Valid VxBatchManagerEntity.Criteria criteria) {
        return ustraBatchManagerService.removeBatchManager(criteria.getManagerId()) > 0
            ? VxManagementResponseCodes.SUCCESS : VxManagementResponseCodes.CANNOT_DELETE_RECORD;
    }

    /**
     * 배치관리자 정보 삭제
     *
     * @param criteria 파라미터
     * @return 결과
     */
    @PostMapping("/remove")
    @VxPermission
    public VxResponseCode deleteManagerPost(@RequestBody @Valid VxBatchManagerEntity.Criteria criteria) {
        return deleteManager(criteria);
    }

    /**
     * 배치관리자 사용 설정
     *
     * @param ustraBatchManagerModel 파라미터
     * @param errs errors
     * @return 결과
     */
    @PutMapping("/enable")
    @VxPermission
    public VxBatchManagerEntity enableManager(@RequestBody @Valid VxBatchManagerEntity ustraBatchManagerModel, Errors errs) {
        return ustraBatchManagerService.enableBatchManager(ustraBatchManagerModel.getManagerId());
    }

    /**
     * 배치관리자 사용 설정
     *
     * @param ustraBatchManagerModel 파라미터
     * @param errs errors
     * @return 결과
     */
    @PostMapping("/enable")
    @VxPermission
    public VxBatchManagerEntity enableManagerPost(@RequestBody @Valid VxBatchManagerEntity ustraBatchManagerModel, Errors errs) {
        return enableManager(ustraBatchManagerModel, errs);
    }

    /**
     * 배치관리자 사용안함 설정
     *
     * @param ustraBatchManagerModel 파라미터
     * @param errs errors
     * @return 결과
     */
    @PutMapping("/disable")
    @VxPermission
    public VxBatchManagerEntity disableManager(@RequestBody @Valid VxBatchManagerEntity ustraBatchManagerModel, Errors errs) {
        return ustraBatchManagerService.disableBatchManager(ustraBatchManagerModel.getManagerId());
    }

    /**
     * 배치관리자 사용안함 설정
     *
     * @param ustraBatchManagerModel 파라미터
     * @param errs errors
     * @return 결과
     */
    @PostMapping("/disable")
    @VxPermission
    public VxBatchManagerEntity disableManagerPost(@RequestBody @Valid VxBatchManagerEntity ustraBatchManagerModel, Errors errs) {
        return disableManager(ustraBatchManagerModel, errs);
    }
}
