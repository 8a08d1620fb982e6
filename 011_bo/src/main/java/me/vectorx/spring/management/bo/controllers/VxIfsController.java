/*
 * Manages interface definitions as REST endpoints under the prefix plus /ifs, backed by
 * VxIfsService; each definition is identified by an interface id plus a version. Create, update
 * and delete require @VxPermission and report outcomes as VxManagementResponseCodes values instead
 * of throwing, treating a service result of zero or less as failure. Update and delete load the
 * existing record first, so an unknown id/version pair is reported as CANNOT_FOUND_RECORD before
 * any write. The /edit and /remove POST paths call the PUT and DELETE handlers directly.
 */
package me.vectorx.spring.management.bo.controllers;

import java.util.List;

import javax.validation.Valid;

import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxIfsEntity;
import me.vectorx.spring.management.models.dto.VxIfsOneReqDto;
import me.vectorx.spring.management.models.dto.VxIfsReqDto;
import me.vectorx.spring.management.services.VxIfsService;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/ifs")
public class VxIfsController {

    @Autowired
    private VxIfsService ifsService;

    @PostMapping(value = "/list")
    public List<VxIfsEntity> getIfsList(@RequestBody VxIfsEntity.Criteria criteria) {
        return ifsService.getIfses(criteria);
    }

    @PostMapping(value = "/detail")
    public VxIfsEntity getIfs(@RequestBody @Valid VxIfsOneReqDto in) {
        VxIfsEntity ifs = ifsService.getIfs(in.getIfId(), in.getIfVer());
        // Here a missing record raises an exception, while the write endpoints return
        // CANNOT_FOUND_RECORD as a normal body.
        if (ifs == null) {
            throw VxManagementResponseCodes.CANNOT_FOUND_RECORD.exception();
        }

        return ifs;
    }


    // 인터페이스 등록
    @VxPermission
    @PostMapping(value = "")
    public VxResponseCode<?> addIfs(@RequestBody @Valid VxIfsReqDto in, Errors errs) {
        // Validation errors come back as CANNOT_SAVE_RECORD, not as an invalid-request error.
        if (errs.hasErrors()) {
            return VxManagementResponseCodes.CANNOT_SAVE_RECORD;
        }
        // A result of 1 passes, while 0 or below is reported as not saved.
        if (ifsService.addIfs(in.getIfs()) <= 0) {
            return VxManagementResponseCodes.CANNOT_SAVE_RECORD;
        }

        return VxManagementResponseCodes.SUCCESS;
    }

    // 인터페이스 수정
    @VxPermission
    @PutMapping(value = "")
    public VxResponseCode<?> modIfs(@RequestBody @Valid VxIfsReqDto in, Errors errs) {
        // Checking getIfs() for null first keeps the key reads below from throwing
        // NullPointerException.
        if (errs.hasErrors() || in.getIfs() == null) {
            return VxManagementResponseCodes.CANNOT_SAVE_RECORD;
        }
        // This pre-read separates a record that does not exist from an update whose count is 0 or
        // less, which is reported as CANNOT_SAVE_RECORD.
        VxIfsEntity before = ifsService.getIfs(in.getIfs().getIfId(), in.getIfs().getIfVer());
        if (before == null) {
            return VxManagementResponseCodes.CANNOT_FOUND_RECORD;
        }

        if (ifsService.updateIfs(in.getIfs()) <= 0) {
            return VxManagementResponseCodes.CANNOT_SAVE_RECORD;
        }
        return VxManagementResponseCodes.SUCCESS;
    }

    // 인터페이스 수정
    @VxPermission
    @PostMapping(value = "/edit")
    public VxResponseCode<?> modIfsPost(@RequestBody @Valid VxIfsReqDto in, Errors errs) {
        return modIfs(in, errs);
    }

    // 인터페이스 삭제
    @VxPermission
    @DeleteMapping(value = "")
    public VxResponseCode<?> delIfs(@RequestBody @Valid VxIfsOneReqDto in) {
        // The same pre-read applies: an unknown pair gives CANNOT_FOUND_RECORD, while a removal
        // count of 0 or below gives CANNOT_DELETE_RECORD.
        VxIfsEntity ifs = ifsService.getIfs(in.getIfId(), in.getIfVer());
        if (ifs == null) {
            return VxManagementResponseCodes.CANNOT_FOUND_RECORD;
        }

        if (ifsService.removeIfs(in.getIfId(), in.getIfVer()) <= 0) {
            return VxManagementResponseCodes.CANNOT_DELETE_RECORD;
        }

        return VxManagementResponseCodes.SUCCESS;
    }

    // 인터페이스 삭제
    @VxPermission
    @PostMapping(value = "/remove")
    public VxResponseCode<?> delIfsPost(@RequestBody @Valid VxIfsOneReqDto in) {
        return delIfs(in);
    }

}
