package me.vectorx.spring.management.bo.controllers;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.data.file.VxFileOperationManager;
import me.vectorx.spring.data.poi.VxExcelCellModel;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxMenuAccessHistoryEntity;
import me.vectorx.spring.management.models.VxMenuEntity;
import me.vectorx.spring.management.models.VxMenuFunctionAccessHistoryEntity;
import me.vectorx.spring.management.models.dto.VxMenuBatchUpdateReqDto;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxMenuService;
import me.vectorx.spring.mvc.data.file.VxDataToExcelWebResourceConverter;
import me.vectorx.spring.mvc.handler.resolver.VxJsonStringParameter;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 메뉴 관리 REST API End Point
 */
@Slf4j
@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/menu")
public class VxMenuController {
    /**
     * {@link VxMenuService} 인스턴스
     */
    @Autowired
    private VxMenuService menuService;

    @Autowired
    private VxManagementBoProperties managementBoProperties;

    @Autowired(required = false)
    private VxFileOperationManager fileOperationManager;

    /**
     * 메뉴 목록 가져오기
     *
     * @param criteria 조회 조건
     * @return 메뉴 목록 반환 객체
     */
    @PostMapping("/list")
    public List<VxMenuEntity> getMenus(@RequestBody VxMenuEntity.Criteria criteria) {
        return menuService.getMenus(criteria);
    }

    /**
     * 한개의 메뉴 가져오기
     *
     * @param mnuId 메뉴 ID
     * @return 메뉴 반환 객체
     */
    @GetMapping("/{mnuId}")
    public VxMenuEntity getAuthorityGroup(@PathVariable("mnuId") String mnuId) {
        return menuService.getMenu(mnuId);
    }

    /**
     * 메뉴 추가 요청
     *
     * @param menu 추가될 메뉴 정보
     * @return 추가된 메뉴 정보 반환 객체
     */
    @VxPermission
    @PostMapping("")
    public VxMenuEntity addMenu(@RequestBody VxMenuEntity menu) {
        return menuService.addMenu(menu);
    }

    /**
     * 메뉴 수정 요청
     *
     * @param menu 수정될 메뉴 정보
     * @return 수정된 메뉴 정보 반환 객체
     */
    @VxPermission
    @PutMapping("")
    public VxMenuEntity updateMenu(@RequestBody VxMenuEntity menu) {
        return menuService.updateMenu(menu);
    }

    /**
     * 메뉴 수정 요청 (POST 방식)
     *
     * @param menu 수정될 메뉴 정보
     * @return 수정된 메뉴 정보 반환 객체
     */
    @VxPermission
    @PostMapping("/edit")
    public VxMenuEntity updateMenuPost(@RequestBody VxMenuEntity menu) {
        return updateMenu(menu);
    }

    /**
     * 메뉴 배치 수정 요청
     *
     * @param vo 배치 수정 메뉴 정보
     * @return 수정 결과 반환 객체
     */
    @VxPermission
    @RequestMapping(value = "/batch", method = {RequestMethod.PUT, RequestMethod.POST})
    public VxResponseCode<?> updateMenuBatch(@RequestBody VxMenuBatchUpdateReqDto vo) {
        menuService.updateMenuBatch(vo.getMenus());
        return VxManagementResponseCodes.SUCCESS;
    }

    /**
     * 메뉴 삭제 요청
     *
     * @param menu 삭제할 메뉴 정보
     * @return 삭제된 메뉴 정보 반환 객체
     */
    @VxPermission
    @DeleteMapping("")
    public VxMenuEntity removeMenu(@RequestBody VxMenuEntity menu) {
        return menuService.removeMenu(menu);
    }

    /**
     * 메뉴 삭제 요청 (POST 방식)
     *
     * @param menu 삭제할 메뉴 정보
     * @return 삭제된 메뉴 정보 반환 객체
     */
    @VxPermission
    @PostMapping("/remove")
    public VxMenuEntity removeMenuPost(@RequestBody VxMenuEntity menu) {
        return removeMenu(menu);
    }

    /**
     * 메뉴 접근 이력 추가 요청
     *
     * @param history 추가될 메뉴 접근 이력 정보
     * @return 추가된 메뉴 접근 이력 정보 반환 객체
     */
    @VxPermission
    @PostMapping("/access")
    public VxMenuAccessHistoryEntity addAccessHistory(@RequestBody VxMenuAccessHistoryEntity history) {
        return menuService.addAccessHistory(history);
    }

    /**
     * 메뉴 접근 이력 보기 요청
     *
     * @param criteria 조회 조건
     * @return 메뉴 접근 이력 반환 객체 목록
     */
    @VxPermission
    @GetMapping("/access")
    public List<VxMenuAccessHistoryEntity> getAccessHistories(@VxJsonStringParameter(name = "criteria", decodeBase64 = true) VxMenuAccessHistoryEntity.Criteria criteria) {
        criteria.setMaskPrivateInfo(managementBoProperties.getApp().getIsPersonalInfoSystem());
        return menuService.getAccessHistories(criteria);
    }

    /**
     * 메뉴 접근 이력 다운로드 요청
     *
     * @param criteria 조회 조건
     * @param response {@link HttpServletResponse} 객체
     * @param request  {@link HttpServletRequest} 객체
     * @return 메뉴 접근 이력 엑셀 파일 응답 객체 (실패 시 오류 응답)
     */
    @GetMapping("/access/download")
    public ResponseEntity<?> downloadAccessHistories(@VxJsonStringParameter(name = "criteria", decodeBase64 = true) VxMenuAccessHistoryEntity.Criteria criteria,
                                                     HttpServletResponse response,
                                                     HttpServletRequest request) {
        try {
            criteria.setMaskPrivateInfo(managementBoProperties.getApp().getIsPersonalInfoSystem());
            List<VxMenuAccessHistoryEntity> data = menuService.getAccessHistories(criteria);

            return fileOperationManager.convert(
                    VxDataToExcelWebResourceConverter.builder(data, VxMenuAccessHistoryEntity.class, "메뉴접근이력.xlsx", request, response)
                            .option(option -> {
                                        option.setCells(
                                                Arrays.asList(
                                                        new VxExcelCellModel("regDttm", "접근시간", v -> {
                                                            LocalDateTime regDttm = (LocalDateTime) v;
                                                            return regDttm.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                                                        }),
                                                        new VxExcelCellModel("mnuNm", "메뉴 명"),
                                                        new VxExcelCellModel("mnuUrl", "메뉴 URL"),
                                                        new VxExcelCellModel("usrId", "사용자 아이디"),
                                                        new VxExcelCellModel("usrNm", "사용자 명")
                                                )
                                        );
                                    }
                            )
                            .build()
            );
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * 메뉴 기능 접근 이력 추가 요청
     *
     * @param history 추가될 메뉴 기능 접근 이력 정보
     * @return 추가된 메뉴 기능 접근 이력 정보 반환 객체
     */
    @VxPermission
    @PostMapping("/access/function")
    public VxMenuFunctionAccessHistoryEntity addAccessFunctionHistory(@RequestBody VxMenuFunctionAccessHistoryEntity history) {
        return menuService.addFunctionAccessHistory(history);
    }

    /**
     * 메뉴 가이드 정보 가져오기 요청
     *
     * @param mnuId 메뉴 ID
     * @return 메뉴 가이드 정보 반환 객체
     */
    @GetMapping("/guide/{mnuId}")
    public VxMenuEntity getMenuGuide(@PathVariable("mnuId") String mnuId) {
        return menuService.getMenuGuide(mnuId);
    }

    /**
     * 메뉴 가이드 정보 수정 요청
     *
     * @param menu 수정될 메뉴 정보
     * @return 수정된 메뉴 정보 반환 객체
     */
    @VxPermission
    @RequestMapping(value = "/guide", method = {RequestMethod.PUT, RequestMethod.POST})
    public VxMenuEntity setMenuGuide(@RequestBody VxMenuEntity menu) {
        return menuService.updateMenuGuide(menu);
    }

    /**
     * 메뉴 접근 가능 여부 확인
     *
     * @param mnuId 메뉴 ID
     * @return 접근 가능 여부
     */
    @GetMapping("/accessiable")
    public boolean hasAccessiableMenu(String mnuId) {
        return menuService.hasAccessiableMenu(mnuId);
    }
}
