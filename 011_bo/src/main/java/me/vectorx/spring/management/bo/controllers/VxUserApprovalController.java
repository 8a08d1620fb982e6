package me.vectorx.spring.management.bo.controllers;

import java.util.List;

import me.vectorx.spring.management.models.VxUserApprovalEntity;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxUserApprovalService;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 사용자 승인 REST API End Point
 */
@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/user-approval")
public class VxUserApprovalController {
    /**
     * 사용자 인증 승인 서비스 ({@link VxUserApprovalService} 인스턴스)
     */
    @Autowired
    private VxUserApprovalService userApprovalService;

    /**
     * 인증 정보 관리자 인스턴스
     */
    @Autowired
    private VxAuthenticationManager authenticationManager;

    /**
     * 관리자 지원 속성 인스턴스
     */
    @Autowired
    private VxManagementBoProperties managementBoProperties;

    /**
     * 사용자 인증 요청 목록 가져오기 (승인 목록)
     *
     * @param criteria 조회 조건
     * @return 사용자 인증 요청 반환 객체 목록
     */
    @PostMapping("")
    @VxPermission
    public List<VxUserApprovalEntity> getApprovals(@RequestBody VxUserApprovalEntity.Criteria criteria) {
        VxAuthentication authentication = authenticationManager.getAuthentication();
        criteria.setSessionUsrId(authentication.getUser().getUsername());
        criteria.setMaskPrivateInfo(managementBoProperties.getApp().getIsPersonalInfoSystem());
        criteria.setReqUsrId(null);

        return userApprovalService.getApprovals(criteria);
    }

    /**
     * 사용자 인증 요청 목록 가져오기 (본인 요청 목록)
     *
     * @param criteria 조회 조건
     * @return 사용자 인증 요청 반환 객체 목록
     */
    @PostMapping("/personal")
    @VxPermission
    public List<VxUserApprovalEntity> getPersonalApprovals(@RequestBody VxUserApprovalEntity.Criteria criteria) {
        VxAuthentication authentication = authenticationManager.getAuthentication();
        criteria.setReqUsrId(authentication.getUser().getUsername());
        criteria.setSessionUsrId(authentication.getUser().getUsername());
        criteria.setMaskPrivateInfo(managementBoProperties.getApp().getIsPersonalInfoSystem());

        return userApprovalService.getApprovals(criteria);
    }

    /**
     * 사용자 승인 요청 정보 가져오기
     *
     * @param usrApvId 사용자 승인 ID
     * @return 사용자 승인 요청 정보 반환 객체
     */
    @GetMapping("/{usrApvId}")
    public VxUserApprovalEntity getApproval(@PathVariable Integer usrApvId) {
        return userApprovalService.getApproval(usrApvId);
    }

    /**
     * 사용자 승인 요청 하기
     *
     * @param approval 승인 요청 정보
     * @return 승인 요청 처리 반환 객체
     */
    @PostMapping("/request")
    public VxUserApprovalEntity requestApproval(@RequestBody VxUserApprovalEntity approval) {
        return userApprovalService.requestApproval(approval);
    }

    /**
     * 승인 처리하기
     *
     * @param approval 승인 정보
     * @return 승인 처리된 반환 객체
     */
    @PostMapping("/approval")
    @VxPermission
    public VxUserApprovalEntity approval(@RequestBody VxUserApprovalEntity approval) {
        return userApprovalService.updateApproval(approval);
    }

    /**
     * 특정 승인 요청에 대한 승인 권한 여부 확인
     *
     * @param usrId 사용자 ID
     * @param usrApvId 사용자 승인 ID
     * @return 승인 권한 여부
     */
    @GetMapping("/has-approval")
    public Boolean hasApproval(String usrId, Integer usrApvId) {
        return userApprovalService.hasApprovalAuthority(usrId, usrApvId);
    }
}
