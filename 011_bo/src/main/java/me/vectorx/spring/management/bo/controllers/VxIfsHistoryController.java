/*
 * Serves interface call history under the prefix plus /ifshist: a filtered list, one record by
 * history id, and an Excel export. The list passes the current API header to the service along
 * with the criteria, while the export passes a pagination request decoded from query parameters.
 * The export hands the fetched rows, a file name and a column layout to VxFileOperationManager,
 * and the manager's result becomes the HTTP response.
 */
package me.vectorx.spring.management.bo.controllers;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.data.file.VxFileOperationManager;
import me.vectorx.spring.data.poi.VxExcelCellModel;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxIfsHistoryEntity;
import me.vectorx.spring.management.models.dto.VxIfsHistoryOneReqDto;
import me.vectorx.spring.management.services.VxIfsHistoryService;
import me.vectorx.spring.mvc.data.file.VxDataToExcelWebResourceConverter;
import me.vectorx.spring.mvc.handler.resolver.VxJsonStringParameter;
import me.vectorx.spring.mvc.rest.utils.VxRestUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/ifshist")
public class VxIfsHistoryController {

    @Autowired
    private VxIfsHistoryService ifsHistoryService;

    /**
     * This bean is optional, so the controller starts without it, but downloadExcel calls it with
     * no null check, so exports need it configured.
     */
    @Autowired(required = false)
    private VxFileOperationManager fileOperationManager;

    @PostMapping(value = "/list")
    public List<VxIfsHistoryEntity> getIfsHistoryList(@RequestBody VxIfsHistoryEntity.Criteria criteria) {
        // This overload takes the current request's API header; the export uses the overload that
        // takes a VxPaginationRequest.
        return ifsHistoryService.getIfsHistories(VxRestUtils.getCurrentApiHeader(), criteria);
    }

    @PostMapping(value = "/detail")
    public VxIfsHistoryEntity getIfsHistory(@RequestBody @Valid VxIfsHistoryOneReqDto in) {
        VxIfsHistoryEntity ifsHistory = ifsHistoryService.getIfsHistory(in.getIfHistId());
        // An unknown history id raises CANNOT_FOUND_RECORD instead of returning an empty body.
        if (ifsHistory == null) {
            throw VxManagementResponseCodes.CANNOT_FOUND_RECORD.exception();
        }
        return ifsHistory;
    }

    @GetMapping(value = "/download/excel")
    public ResponseEntity<?> downloadExcel(@VxJsonStringParameter(decodeBase64 = true) VxIfsHistoryEntity.Criteria criteria,
                                                @VxJsonStringParameter(decodeBase64 = true) VxPaginationRequest paginationRequest,
                                                HttpServletRequest request, HttpServletResponse response) {
        // 데이터 조회
        List<VxIfsHistoryEntity> histories = ifsHistoryService.getIfsHistories(paginationRequest, criteria);
        // Each VxExcelCellModel pairs an entity property name with its header text, and the list
        // order sets the column order, so procId is the first column and formatRegDttm the last.
        // The cast assumes convert yields a ResponseEntity for this converter, and the request and
        // response are passed in with the file name for the download.
        return (ResponseEntity<?>) fileOperationManager.convert(VxDataToExcelWebResourceConverter
                .builder(histories, VxIfsHistoryEntity.class, "인터페이스이력.xlsx", request, response)
                .option(option -> option.setCells(Arrays.asList(
                        new VxExcelCellModel("procId", "프로세스아이디"),
                        new VxExcelCellModel("reqId", "요청 아이디"),
                        new VxExcelCellModel("reqNo", "요청 번호"),
                        new VxExcelCellModel("ifId", "인터페이스 아이디"),
                        new VxExcelCellModel("ifVer", "인터페이스 버전"),
                        new VxExcelCellModel("ifNm", "인터페이스 명"),
                        new VxExcelCellModel("sysNm", "시스템 코드"),
                        new VxExcelCellModel("chnlNm", "채널 코드"),
                        new VxExcelCellModel("url", "url"),
                        new VxExcelCellModel("httpMethNm", "http메소드 코드"),
                        new VxExcelCellModel("succYn", "성공 여부"),
                        new VxExcelCellModel("resCdVal", "응답 코드 값"),
                        new VxExcelCellModel("httpSttCdVal", "http상태 코드값"),
                        new VxExcelCellModel("usrId", "사용자 아이디"),
                        new VxExcelCellModel("usrKey", "사용자 키"),
                        new VxExcelCellModel("formatRegDttm", "처리 일시")
                )))
                .build());
    }
}
