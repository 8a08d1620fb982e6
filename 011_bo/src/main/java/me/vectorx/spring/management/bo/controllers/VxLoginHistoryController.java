/*
 * Serves login history under the prefix plus /login-hist, delegating to VxLoginHistoryService for
 * a list, an Excel download, chart rows, current accesses and access counts. Every endpoint except
 * the chart one overwrites the criteria's masking flag with the application's
 * personal-information-system setting before querying. As a result, masking follows configuration
 * rather than the request body. The download repeats the list query with a pagination request and
 * writes six columns to an Excel file through VxFileOperationManager.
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
import me.vectorx.spring.management.models.VxLoginHistoryEntity;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxLoginHistoryService;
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
@RequestMapping("${vx.management.core.system-api-url-prefix}/login-hist")
public class VxLoginHistoryController {

    @Autowired
    private VxLoginHistoryService loginHistoryService;

    /**
     * Supplies the masking flag, which is read through getApp() on each request rather than held
     * in a field here.
     */
    @Autowired
    private VxManagementBoProperties managementBoProperties;

    /**
     * This bean is optional, but listDownload calls it without a null check, so downloads need it
     * configured.
     */
    @Autowired(required = false)
    private VxFileOperationManager fileOperationManager;

    @PostMapping(value = "/list")
    public List<VxLoginHistoryEntity> getLoginHistorys(@RequestBody VxLoginHistoryEntity.Criteria criteria) {
        // Any maskPrivateInfo value the client sent is replaced, so the flag comes from
        // configuration.
        criteria.setMaskPrivateInfo(managementBoProperties.getApp().getIsPersonalInfoSystem());
        return loginHistoryService.getLoginHistories(VxRestUtils.getCurrentApiHeader(),criteria);
    }

    @GetMapping("/list/download")
    public ResponseEntity<?> listDownload(@VxJsonStringParameter(decodeBase64 = true) VxLoginHistoryEntity.Criteria criteria
                                         , @VxJsonStringParameter(decodeBase64 = true) VxPaginationRequest paginationRequest
                                         ,  @RequestParam String maskYn
                                         , HttpServletResponse response, HttpServletRequest request) {
        // maskYn is a required request parameter, so a request without it is rejected before this
        // body runs. Any failure inside is logged and rethrown, so the client receives an error response.
        try{
            // The flag is set before the fetch, so exported rows are queried under the same
            // masking setting as the list endpoint.
            criteria.setMaskPrivateInfo(managementBoProperties.getApp().getIsPersonalInfoSystem());
            List<VxLoginHistoryEntity> data = loginHistoryService.getLoginHistories(paginationRequest, criteria);
            // Six columns appear in this order, each an entity property name with its header text;
            // a failure while building or converting is also wrapped by the catch below.
            return (ResponseEntity<?>) fileOperationManager.convert(VxDataToExcelWebResourceConverter
                    .builder(data, VxLoginHistoryEntity.class, "로그인이력.xlsx", request, response)
                    .option(option -> option.setCells(Arrays.asList(
                            new VxExcelCellModel("usrId", "사용자 아이디"),
                            new VxExcelCellModel("usrNm", "사용자 명"),
                            new VxExcelCellModel("accIp", "접근 아이피"),
                            new VxExcelCellModel("formatLoginDttm", "로그인시간"),
                            new VxExcelCellModel("formatLogotDttm", "로그아웃시간"),
                            new VxExcelCellModel("useTime", "사용시간")
                    )))
                    .build());
        }catch (Exception e){
            log.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @PostMapping(value = "/list/chart")
    public List<VxLoginHistoryEntity> getListHhChart(@RequestBody VxLoginHistoryEntity.Criteria criteria) {
        // Unlike the other queries, the criteria reaches the service with its masking flag as the
        // client sent it.
        return loginHistoryService.getListHhChart(criteria);
    }

    @PostMapping(value = "/current")
    public List<VxLoginHistoryEntity> getCurrentAcc(@RequestBody VxLoginHistoryEntity.Criteria criteria) {
        criteria.setMaskPrivateInfo(managementBoProperties.getApp().getIsPersonalInfoSystem());
        // Masking is set from configuration before the service call, as in the list.
        return loginHistoryService.getCurrentAcc(criteria);
    }

    @PostMapping(value = "/cnt")
    public List<VxLoginHistoryEntity> getAccCnt(@RequestBody VxLoginHistoryEntity.Criteria criteria) {
        criteria.setMaskPrivateInfo(managementBoProperties.getApp().getIsPersonalInfoSystem());
        // This applies the same masking override as the other queries before counting.
        return loginHistoryService.getAccCnt(criteria);
    }

}
