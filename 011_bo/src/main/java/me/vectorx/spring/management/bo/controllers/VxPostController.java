package me.vectorx.spring.management.bo.controllers;

import java.util.List;

import javax.validation.Valid;

import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxPostEntity;
import me.vectorx.spring.management.models.VxPostGroupEntity;
import me.vectorx.spring.management.models.dto.VxPostOneReqDto;
import me.vectorx.spring.management.models.dto.VxPostReqDto;
import me.vectorx.spring.management.services.VxPostGroupService;
import me.vectorx.spring.management.services.VxPostService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/post")
public class VxPostController {

    @Autowired
    private VxPostService postService;

    @Autowired
    private VxPostGroupService postGroupService;

    // 기타 체크
    private void checkLinkedData(@Valid VxPostEntity in) {
        /*
         * 연동된 게시그룹은 조회가 되어야 한다.
         */
        VxPostGroupEntity postGroup = postGroupService.getPostGroup(in.getPostGrpId());
        if (postGroup == null) {
            throw new RuntimeException("게시그룹 정보를 찾을 수 없습니다.(postGroupId=" + in.getPostGrpId() + ")");
        }
    }

    /**
     * 게시글 목록 가져오기
     *
     * @param criteria 조회 조건
     * @return 게시글 목록 반환 객체
     */
    @PostMapping("/list")
    public List<VxPostEntity> getPosts(@RequestBody VxPostEntity.Criteria criteria) {
        return postService.getPosts(criteria);
    }

    /**
     * 게시글 상세 가져오기
     *
     * @param in 게시글 ID 정보
     * @return 게시글 반환 객체
     */
    @PostMapping("/detail")
    public VxPostEntity getPost(
            @RequestBody @Valid VxPostOneReqDto in
    ) {
        VxPostEntity post = postService.getPost(in.getPostGrpId(), in.getPostId());

        return post;
    }

    /**
     * 게시글 추가
     *
     * @param in 게시글 추가 요청 입력 DTO
     * @return 게시글 추가 응답 DTO
     */
    @PostMapping("")
    public VxResponseCode addPost(
            @RequestBody @Valid VxPostReqDto in, Errors errs
    ) {
        if (errs.hasErrors()) {
            return VxManagementResponseCodes.CANNOT_SAVE_RECORD;
        }
        checkLinkedData(in.getPost());

        if (postService.addPost(in.getPost()) <= 0) {
            return VxManagementResponseCodes.CANNOT_SAVE_RECORD;
        }

        return VxManagementResponseCodes.SUCCESS;
    }

    /**
     * 게시글 수정
     *
     * @param in 게시글 수정 요청 입력 DTO
     * @return 게시글 수정 응답 DTO
     */
    @PutMapping("")
    public VxResponseCode modPost(
            @RequestBody @Valid VxPostReqDto in, Errors errs
    ) {
        if (errs.hasErrors()) {
            return VxManagementResponseCodes.CANNOT_SAVE_RECORD;
        }
        checkLinkedData(in.getPost());

        // 정상적으로 수정되었는지 확인한다.
        if (postService.updatePost(in.getPost()) <= 0) {
            return VxManagementResponseCodes.CANNOT_SAVE_RECORD;
        }

        return VxManagementResponseCodes.SUCCESS;
    }

    /**
     * 게시글 수정
     *
     * @param in 게시글 수정 요청 입력 DTO
     * @return 게시글 수정 응답 DTO
     */
    @PostMapping("/edit")
    public VxResponseCode modPostPost(
            @RequestBody @Valid VxPostReqDto in, Errors errs
    ) {
        return modPost(in, errs);
    }


    /**
     * 게시글 삭제
     *
     * @param in 게시글 삭제 요청 입력 DTO
     * @return 게시글 삭제 응답 DTO
     */
    @DeleteMapping("")
    public VxResponseCode delPost(
            @RequestBody @Valid VxPostOneReqDto in
    ) {
        /*
         * 지울 대상게시글 유무를 체크한다
         */
        VxPostEntity post = postService.getPost(in.getPostGrpId(), in.getPostId());
        if (post == null) {
            return VxManagementResponseCodes.CANNOT_FOUND_RECORD;
        }

        if (postService.removePost(in.getPostGrpId(), in.getPostId()) <= 0) {
            return VxManagementResponseCodes.CANNOT_DELETE_RECORD;
        }

        return VxManagementResponseCodes.SUCCESS;
    }

    /**
     * 게시글 삭제
     *
     * @param in 게시글 삭제 요청 입력 DTO
     * @return 게시글 삭제 응답 DTO
     */
    @PostMapping("/remove")
    public VxResponseCode delPostPost(
            @RequestBody @Valid VxPostOneReqDto in
    ) {
        return delPost(in);
    }
}
