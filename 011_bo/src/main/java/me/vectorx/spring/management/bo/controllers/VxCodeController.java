package me.vectorx.spring.management.bo.controllers;

import java.util.List;

import javax.validation.Valid;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxCodeEntity;
import me.vectorx.spring.management.models.dto.VxCodeGroupDepthDto;
import me.vectorx.spring.management.models.dto.VxCodeGroupDto;
import me.vectorx.spring.management.models.dto.VxCodeListReqDto;
import me.vectorx.spring.management.models.dto.VxCodeOneReqDto;
import me.vectorx.spring.management.models.dto.VxCodeReqDto;
import me.vectorx.spring.management.services.VxCodeService;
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
 * Vx Code Controller
 *
 */
@SuppressWarnings("DefaultAnnotationParam")
@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/code")
public class VxCodeController {

    /**
     * 코드 서비스
     */
    @Autowired
    private VxCodeService codeService;

    /**
     * 코드 조회
     *
     * @return List - 코드 목록
     */
    @PostMapping("/list")
    public List<VxCodeEntity> getCodeList(@RequestBody @Valid VxCodeEntity.Criteria in) {
        return codeService.getCodes(in);
    }

    /**
     * 코드 그룹 조회
     *
     * @param in - 요청 데이터
     * @return List - 코드 그룹 목록
     */
    @PostMapping("/group/list")
    public List<VxCodeEntity> getGroupList(@RequestBody @Valid VxCodeGroupDto in) {
        return codeService.getCodeGroups(in.getGrpCd(), in.getGrpNm());
    }

    /**
     * Table 테이블을 사용하는 코드 그룹 조회
     *
     * @param in - 요청 데이터
     * @return List - 코드 그룹 목록
     */
    @PostMapping("/group/list/table")
    public List<VxCodeEntity> getGroupListByTable(@RequestBody @Valid VxCodeGroupDto in) {
        return codeService.getCodeGroupsByTable(in.getGrpCd(), in.getGrpNm());
    }

    /**
     * 코드 조회
     *
     * @param in - 요청 데이터
     * @return List - 코드 목록
     */
    @PostMapping("/group")
    public List<VxCodeEntity> getCode(@RequestBody @Valid VxCodeListReqDto in) {
        return codeService.getCodes(in.getGrpCds().toArray(new String[0]));
    }

    /**
     * 코드 그룹 조회 (상위 코드로 해당 그룹의 코드 목록 조회)
     *
     * @param in - 요청 데이터
     * @return List - 코드 그룹 목록
     */
    @PostMapping("/group/depth")
    public List<VxCodeEntity> getCodeGroupDepth(@RequestBody @Valid VxCodeGroupDepthDto in) {
        return codeService.getCodeGroupDepth(in.getUprGrpCd(), in.getUprDtlCd());
    }

    /**
     * 코드 조회
     *
     * @param in - 요청 정보
     * @return 코드
     */
    @PostMapping("/detail")
    public VxCodeEntity getCodeDetail(@RequestBody @Valid VxCodeOneReqDto in) {
        VxCodeEntity code = codeService.getCode(in.getGrpCd(), in.getDtlCd());
        return code;
    }

    /**
     * 코드 등록
     *
     * @param in   - 요청 정보
     * @param errs - 검증 오류 정보
     */
    @VxPermission
    @PostMapping("")
    public VxResponseCode addCode(@RequestBody @Valid VxCodeReqDto in, Errors errs) {
        if (errs.hasErrors()) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }
        codeService.addCode(in.getCode());
        return VxManagementResponseCodes.SUCCESS;
    }

    /**
     * 코드 수정
     *
     * @param in   - 요청 정보
     * @param errs - 검증 오류 정보
     */
    @VxPermission
    @PutMapping("")
    public VxResponseCode modCode(@RequestBody @Valid VxCodeReqDto in, Errors errs) {
        if (errs.hasErrors()) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }
        codeService.updateCode(in.getCode());
        return VxManagementResponseCodes.SUCCESS;
    }

    /**
     * 코드 수정
     *
     * @param in   - 요청 정보
     * @param errs - 검증 오류 정보
     */
    @VxPermission
    @PostMapping("/edit")
    public VxResponseCode modCodePost(@RequestBody @Valid VxCodeReqDto in, Errors errs) {
        return modCode(in, errs);
    }

    /**
     * 코드 삭제
     *
     * @param in   - 요청 정보
     */
    @VxPermission
    @DeleteMapping("")
    public VxResponseCode delCode(@RequestBody @Valid VxCodeOneReqDto in) {
        codeService.removeCode(in.getGrpCd(), in.getDtlCd());
        return VxManagementResponseCodes.SUCCESS;
    }

    /**
     * 코드 삭제
     *
     * @param in - 요청 정보
     */
    @VxPermission
    @PostMapping("/remove")
    public VxResponseCode delCodePost(@RequestBody @Valid VxCodeOneReqDto in) {
        return delCode(in);
    }

}
