/*
 * Serves user history records under a configurable prefix, both as a JSON list and as an Excel
 * file download. Both paths set private-info masking from VxManagementBoProperties and read
 * through VxUserHistoryService. The list passes the current API header and the download passes a
 * pagination request. The download rewrites code fields into display names with
 * VxManagementBoSupport common-code lookups. It then hands the entities, a column definition and
 * the servlet request and response to VxFileOperationManager to build the .xlsx response.
 */
package me.vectorx.spring.management.bo.controllers;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.data.file.VxFileOperationManager;
import me.vectorx.spring.data.poi.VxExcelCellModel;
import me.vectorx.spring.management.bo.utils.VxManagementBoSupport;
import me.vectorx.spring.management.models.VxUserHistoryEntity;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxUserHistoryService;
import me.vectorx.spring.mvc.data.file.VxDataToExcelWebResourceConverter;
import me.vectorx.spring.mvc.handler.resolver.VxJsonStringParameter;
import me.vectorx.spring.mvc.rest.utils.VxRestUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/user-hist")
public class VxUserHistoryController {

    @Autowired
    private VxUserHistoryService userHistoryService;
    /**
     * Injected only when such a bean exists; otherwise the field stays null.
     */
    @Autowired(required = false)
    private VxFileOperationManager fileOperationManager;
    @Autowired
    private VxManagementBoProperties properties;

    @PostMapping("/list")
    public List<VxUserHistoryEntity> getUserHistorys(@RequestBody VxUserHistoryEntity.Criteria criteria) {
        // Masking follows server configuration, replacing any value sent in the request body.
        criteria.setMaskPrivateInfo(properties.getApp().getIsPersonalInfoSystem());
        return userHistoryService.getUserHistories(VxRestUtils.getCurrentApiHeader(), criteria);
    }

    /**
     * Criteria and pagination are bound through VxJsonStringParameter with Base64 decoding
     * enabled, so a GET download link can carry them as request parameters.
     */
    @GetMapping("/list/download")
    public ResponseEntity<?> listDownload(@VxJsonStringParameter(decodeBase64 = true) VxUserHistoryEntity.Criteria criteria, @VxJsonStringParameter(decodeBase64 = true) VxPaginationRequest paginationRequest, @RequestParam(required = false) String maskYn
            , HttpServletResponse response, HttpServletRequest request) {
        try {
            criteria.setMaskPrivateInfo(properties.getApp().getIsPersonalInfoSystem());
            List<VxUserHistoryEntity> histories = userHistoryService.getUserHistories(paginationRequest, criteria);
            histories.forEach(history -> {
                // orgCd is overwritten in place with its ORG_CD common-code value, so the exported
                // orgCd column shows that value rather than the raw code; the entities themselves
                // are changed.
                history.setOrgCd(VxManagementBoSupport.getCommonCodeValue("ORG_CD" , history.getOrgCd()));
                history.setWorkDvNm(VxManagementBoSupport.getCommonCodeValue("WORK_DV_CD" , history.getWorkDvCd()));
                // Department names are filled only when the department select-box option is on;
                // otherwise deptNm keeps whatever the service returned.
                if(properties.getApp().getUseUserDeptCodeSelectBox()){
                    history.setDeptNm(VxManagementBoSupport.getCommonCodeValue("DEPT_CD" , history.getDeptCd()));
                }
            });
            // Each VxExcelCellModel pairs an entity property name with the header text for that
            // column, and the download file name is fixed.
            return fileOperationManager.convert(VxDataToExcelWebResourceConverter.builder(histories, VxUserHistoryEntity.class, "사용자이력.xlsx", request, response).option(option -> {
                option.setCells(Arrays.asList(
                        new VxExcelCellModel("workDvNm", "요청 구분명")
                        , new VxExcelCellModel("usrId", "사용자 아이디")
                        , new VxExcelCellModel("formatInpDttm", "입력일시")
                        , new VxExcelCellModel("usrNm", "사용자 명")
                        , new VxExcelCellModel("empNo", "사번")
                        , new VxExcelCellModel("orgCd", "회사 명")
                        , new VxExcelCellModel("deptNm", "부서 명")
                        , new VxExcelCellModel("cphNo", "핸드폰")
                        , new VxExcelCellModel("phNo", "전화")
                        , new VxExcelCellModel("email", "이메일")
                        , new VxExcelCellModel("useSrtDt", "사용시작일")
                        , new VxExcelCellModel("useEndDt", "사용종료일")
                        , new VxExcelCellModel("useDvNm", "사용구분명")
                        , new VxExcelCellModel("usrSttNm", "사용자 상태명")
                        , new VxExcelCellModel("rmk", "비고")
                        , new VxExcelCellModel("formatUpdDttm", "수정일시")
                        , new VxExcelCellModel("updUsrId", "수정자 아이디")
                        , new VxExcelCellModel("updUsrIp", "수정자 아이피")
                ));
            }).build());
        } catch(Exception e) {
            // Any failure during the query, code lookups or conversion is logged with its stack
            // trace and rethrown unchecked, keeping the same message and cause.
            log.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }


}
