/*
 * Serves file group reads and writes as REST endpoints under the configured system API prefix plus
 * /filegrp, passing ids or the nested group from request bodies to VxFileGroupService. The two
 * read endpoints carry no permission annotation, while each write endpoint is marked
 * @VxPermission. Updates and deletes can be reached by PUT and DELETE or by the POST paths /edit
 * and /remove, which call the same handler methods, so both routes behave alike. Writes answer
 * SUCCESS once the service call returns.
 */
package me.vectorx.spring.management.bo.controllers;

import java.util.List;

import javax.validation.Valid;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxFileGroupEntity;
import me.vectorx.spring.management.models.dto.VxFileGroupOneReqDto;
import me.vectorx.spring.management.models.dto.VxFileGroupReqDto;
import me.vectorx.spring.management.services.VxFileGroupService;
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
@RequestMapping("${vx.management.core.system-api-url-prefix}/filegrp")
public class VxFileGroupController {

    @Autowired
    private VxFileGroupService fileGroupService;

    /**
     * Listing is a POST without a body, and the service's list is returned as it is.
     */
    @PostMapping(value = "/group")
    public List<VxFileGroupEntity> getFileGroups() {
        return fileGroupService.getFileGroups();
    }

    @PostMapping(value = "/detail")
    public VxFileGroupEntity getFileGroup(@RequestBody @Valid VxFileGroupOneReqDto in) {
        // No null check follows, so the response for an unknown id depends on what the service
        // returns.
        VxFileGroupEntity fileGroup = fileGroupService.getFileGroup(in.getFileGrpId());

        return fileGroup;
    }

    // 파일 그룹 등록
    @PostMapping(value = "")
    @VxPermission
    public VxResponseCode addFileGroup(@RequestBody @Valid VxFileGroupReqDto in, Errors errs) {
        // errs directly follows the @Valid body, so Spring binds validation results into it
        // instead of rejecting the request. An invalid body is answered with 400 before the
        // service call.
        if (errs.hasErrors()) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }
        // Only the nested group reaches the service; the wrapper DTO itself is not passed on.
        fileGroupService.addFileGroup(in.getFileGrp());
        return VxManagementResponseCodes.SUCCESS;
    }
    
    // 파일 그룹 수정
    @PutMapping(value = "")
    @VxPermission
    public VxResponseCode modFileGroup(@RequestBody @Valid VxFileGroupReqDto in, Errors errs) {
        // This is the same gate as creation: a binding error raises INVALID_REQUEST_VALUE instead
        // of returning a code.
        if (errs.hasErrors()) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }
        fileGroupService.updateFileGroup(in.getFileGrp());
        return VxManagementResponseCodes.SUCCESS;
    }

    // 파일 그룹 수정
    @PostMapping(value = "/edit")
    @VxPermission
    public VxResponseCode modFileGroupPost(@RequestBody @Valid VxFileGroupReqDto in, Errors errs) {
        // modFileGroup runs here as a plain method call, so this mapping carries its own @Valid
        // and @VxPermission and passes its bound errs through for the same check.
        return modFileGroup(in, errs);
    }
    
    // 파일 그룹 삭제
    @DeleteMapping(value = "")
    @VxPermission
    public VxResponseCode delFileGroup(@RequestBody @Valid VxFileGroupOneReqDto in) {
        // With no Errors parameter, Spring rejects a body that fails validation before this method
        // runs.
        fileGroupService.removeFileGroup(in.getFileGrpId());
        return VxManagementResponseCodes.SUCCESS;
    }

    // 파일 그룹 삭제
    @PostMapping(value = "/remove")
    @VxPermission
    public VxResponseCode delFileGroupPost(@RequestBody @Valid VxFileGroupOneReqDto in) {
        return delFileGroup(in);
    }
}
