package me.vectorx.spring.management.bo.controllers;

import java.util.List;

import javax.validation.Valid;

import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxFileGroupEntity;
import me.vectorx.spring.management.models.VxPostGroupEntity;
import me.vectorx.spring.management.models.dto.VxPostGroupOneReqDto;
import me.vectorx.spring.management.models.dto.VxPostGroupReqDto;
import me.vectorx.spring.management.services.VxFileGroupService;
import me.vectorx.spring.management.services.VxPostGroupService;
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
@RequestMapping("${vx.management.core.system-api-url-prefix}/post-group")
public class VxPostGroupController {

    @Autowired
    private VxPostGroupService postGroupService;

    @Autowired
    private VxFileGroupService fileGroupService;

    // 연관된 group ID 등 체크
    public void checkLinkedData(VxPostGroupEntity in) {
        /*
         * 파일그룹정보 유무를 체크한다.
         */
        VxFileGroupEntity fileGroup = fileGroupService.getFileGroup(in.getFileGrpId());

        if (fileGroup == null) {
            throw new RuntimeException("파일그룹 정보를 찾을 수 없습니다.(fileGroupId=" + in.getFileGrpId() + ")");
        }
    }

    /**
     * 게시그룹 목록 가져오기
     *
     * @return 게시그룹 목록 응답 DTO
     */
    @PostMapping("/list")
    public List<VxPostGroupEntity> getPostGroups() {
        return postGroupService.getPostGroups();
    }

    /**
     * 게시그룹 상세 가져오기
     *
     * @param in 게시그룹 상세 요청 입력 DTO
     * @return 게시그룹 상세 응답 DTO
     */
    @PostMapping("/detail")
    public VxPostGroupEntity getPostGroup(
            @RequestBody @Valid VxPostGroupOneReqDto in
    ) {
        VxPostGroupEntity postGroup = postGroupService.getPostGroup(in.getPostGrpId());
        if (postGroup == null) {
            throw VxManagementResponseCodes.CANNOT_FOUND_RECORD.exception();
        }

        return postGroup;
    }

    /**
     * 게시그룹 추가
     *
     * @param in 게시그룹 추가 요청 입력 DTO
     * @return 게시그룹 추가 응답 DTO
     */
    @VxPermission
    @PostMapping("")
    public VxResponseCode addPostGroup(
            @RequestBody @Valid VxPostGroupReqDto in, Errors errs
    ) {
        if (errs.hasErrors()) {
            return VxManagementResponseCodes.CANNOT_SAVE_RECORD;
        }

        /**
         * ID 중복 체크
         */
        VxPostGroupEntity postGroup = postGroupService.getPostGroup(in.getPostGroup().getPostGrpId());

        if (postGroup != null) {
            return VxManagementResponseCodes.ALREADY_HAS_RECORD;
        }

        /*
         * 연동된 파일그룹은 조회가 되어야 한다.
         */
        checkLinkedData(in.getPostGroup());

        // 정상적으로 저장되었는지 확인한다.
        if (postGroupService.addPostGroup(in.getPostGroup()) <= 0) {
            return VxManagementResponseCodes.CANNOT_SAVE_RECORD;
        }

        return VxManagementResponseCodes.SUCCESS;
    }

    /**
     * 게시그룹 수정
     *
     * @param in 게시그룹 수정 요청 입력 DTO
     * @return 게시그룹 수정 응답 DTO
     */
    @VxPermission
    @PutMapping("")
    public VxResponseCode modPostGroup(
            @RequestBody @Valid VxPostGroupReqDto in, Errors errs
    ) {
        if (errs.hasErrors()) {
            return VxManagementResponseCodes.CANNOT_SAVE_RECORD;
        }

        /**
         * ID 존재 체크
         */
        VxPostGroupEntity postGroup = postGroupService.getPostGroup(in.getPostGroup().getPostGrpId());

        if (postGroup == null) {
            throw VxManagementResponseCodes.CANNOT_FOUND_RECORD.exception();
        }

        /*
         * 연동된 파일그룹은 조회가 되어야 한다.
         */
        checkLinkedData(in.getPostGroup());

        // 정상적으로 수정되었는지 확인한다.
        if (postGroupService.updatePostGroup(in.getPostGroup()) <= 0) {
            return VxManagementResponseCodes.CANNOT_SAVE_RECORD;
        }

        return VxManagementResponseCodes.SUCCESS;
    }

    /**
     * 게시그룹 수정
     *
     * @param in 게시그룹 수정 요청 입력 DTO
     * @return 게시그룹 수정 응답 DTO
     */
    @VxPermission
    @PostMapping("/edit")
    public VxResponseCode modPostGroupPost(
            @RequestBody @Valid VxPostGroupReqDto in, Errors errs
    ) {
        return modPostGroup(in, errs);
    }

    /**
     * 게시그룹 삭제
     *
     * @param in 게시그룹 삭제 요청 입력 DTO
     * @return 게시그룹 삭제 응답 DTO
     */
    @VxPermission
    @DeleteMapping("")
    public VxResponseCode delPostGroup(
            @RequestBody @Valid VxPostGroupOneReqDto in
    ) {
        /**
         * ID 존재 체크
         */
        VxPostGroupEntity postGroup = postGroupService.getPostGroup(in.getPostGrpId());

        if (postGroup == null) {
            return VxManagementResponseCodes.CANNOT_FOUND_RECORD;
        }

        if (postGroupService.removePostGroup(in.getPostGrpId()) <= 0) {
            return VxManagementResponseCodes.CANNOT_DELETE_RECORD;
        }

        return VxManagementResponseCodes.SUCCESS;
    }

    /**
     * 게시그룹 삭제
     *
     * @param in 게시그룹 삭제 요청 입력 DTO
     * @return 게시그룹 삭제 응답 DTO
     */
    @VxPermission
    @PostMapping("/remove")
    public VxResponseCode delPostGroupPost(
            @RequestBody @Valid VxPostGroupOneReqDto in
    ) {
        return delPostGroup(in);
    }
}
