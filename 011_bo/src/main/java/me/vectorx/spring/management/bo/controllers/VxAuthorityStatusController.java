/*
 * Serves authority history and status reports in two forms: list endpoints that return entities as
 * JSON, and download endpoints that build an Excel file from the same queries. Each handler first
 * overwrites the criteria's masking flag with the configured personal-info-system setting, then
 * calls VxAuthorityStatusService. List calls pass the current API header, while downloads pass a
 * pagination request decoded from the query string. Downloads then fill display names from
 * common-code groups and hand the rows, a file name and a fixed property-to-header mapping to the
 * file operation manager, whose result becomes the response.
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
import me.vectorx.spring.management.models.VxAuthorityStatusEntity;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxAuthorityStatusService;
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
@RequestMapping("${vx.management.core.system-api-url-prefix}/auth-stt")
public class VxAuthorityStatusController {

  @Autowired
  private VxAuthorityStatusService authorityStatusService;
  /**
   * This is an optional bean, so the field is null when no VxFileOperationManager is configured.
   * Only the download handlers use it, and they call it directly.
   */
  @Autowired(required = false)
  private VxFileOperationManager fileOperationManager;
  /**
   * Supplies the masking flag read by every handler and the department-name switch used by two
   * downloads.
   */
  @Autowired
  private VxManagementBoProperties properties;

  @PostMapping("/grp")
  public List<VxAuthorityStatusEntity> getGrpHistories(@RequestBody VxAuthorityStatusEntity.Criteria criteria) {
    // Any masking value the client put in the criteria is replaced by the server setting before
    // the query runs.
    criteria.setMaskPrivateInfo(this.properties.getApp().getIsPersonalInfoSystem());
    // The list overload takes the current API header, unlike the download variant below, which
    // takes a decoded pagination request.
    return this.authorityStatusService.getAuthorityGroupHistory(VxRestUtils.getCurrentApiHeader(), criteria);
  }

  /**
   * This GET has no request body, so criteria and paging arrive as query parameters resolved by
   * VxJsonStringParameter with base64 decoding enabled.
   */
  @GetMapping("/grp/download")
  public ResponseEntity<?> grpDownload(
      @VxJsonStringParameter(decodeBase64 = true) VxAuthorityStatusEntity.Criteria criteria,
      @VxJsonStringParameter(decodeBase64 = true) VxPaginationRequest paginationRequest,
      @RequestParam(required = false) String maskYn,
      HttpServletRequest request,
      HttpServletResponse response
  ) {

    try {
      criteria.setMaskPrivateInfo(properties.getApp().getIsPersonalInfoSystem());
      List<VxAuthorityStatusEntity> histories = this.authorityStatusService.getAuthorityGroupHistory(paginationRequest,
          criteria);

      // The Excel mapping reads workDvNm, so each row's workDvCd is looked up in the WORK_DV_CD
      // common-code group before conversion.
      histories.forEach(history -> history.setWorkDvNm(VxManagementBoSupport.getCommonCodeValue("WORK_DV_CD", history.getWorkDvCd())));

      // Each VxExcelCellModel pairs an entity property with its column header. The file name,
      // servlet request and response go to the converter builder, and the result of convert is
      // cast to ResponseEntity.
      return (ResponseEntity<?>) this.fileOperationManager
          .convert(VxDataToExcelWebResourceConverter.builder(histories, VxAuthorityStatusEntity.class, "권한그룹이력.xlsx", request,
                  response)
              .option(option -> option
                  .setCells(
                      Arrays.asList(
                          new VxExcelCellModel("formatInpDttm", "변경 일시"),
                          new VxExcelCellModel("workDvNm", "변경 구분명"),
                          new VxExcelCellModel("authGrpId", "그룹 아이디"),
                          new VxExcelCellModel("authGrpNm", "그룹 명"),
                          new VxExcelCellModel("usrId", "사용자 아이디"),
                          new VxExcelCellModel("usrNm", "사용자 명"),
                          new VxExcelCellModel("updUsrId", "수정자 아이디"),
                          new VxExcelCellModel("updUsrIp", "수정자 아이피")
                      )))
              .build());
    } catch (Exception e) {
      // Any failure is logged here and rethrown, so the client receives an error response.
      log.error(e.getMessage(), e);
      // The original exception stays attached as the cause and its message is reused, so the log
      // entry and the rethrown error describe the same failure.
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  @PostMapping("/auth")
  public List<VxAuthorityStatusEntity> getHistorys(@RequestBody VxAuthorityStatusEntity.Criteria criteria) {
    criteria.setMaskPrivateInfo(this.properties.getApp().getIsPersonalInfoSystem());
    return this.authorityStatusService.getAuthorityHistory(VxRestUtils.getCurrentApiHeader(), criteria);
  }

  @GetMapping("/auth/download")
  public ResponseEntity<?> authDownload(
      @VxJsonStringParameter(decodeBase64 = true) VxAuthorityStatusEntity.Criteria criteria,
      @VxJsonStringParameter(decodeBase64 = true) VxPaginationRequest paginationRequest,
      @RequestParam(required = false) String maskYn,
      HttpServletRequest request,
      HttpServletResponse response
  ) {
    try {
      criteria.setMaskPrivateInfo(properties.getApp().getIsPersonalInfoSystem());
      List<VxAuthorityStatusEntity> histories = this.authorityStatusService.getAuthorityHistory(paginationRequest, criteria);

      // Two names are resolved per row, the change type from WORK_DV_CD and the authority type
      // from AUTH_TY_CD. They match the workDvNm and authTyNm columns below.
      histories.forEach(history -> {
        history.setWorkDvNm(VxManagementBoSupport.getCommonCodeValue("WORK_DV_CD", history.getWorkDvCd()));
        history.setAuthTyNm(VxManagementBoSupport.getCommonCodeValue("AUTH_TY_CD", history.getAuthTyCd()));
      });

      return (ResponseEntity<?>) this.fileOperationManager
          .convert(VxDataToExcelWebResourceConverter.builder(histories, VxAuthorityStatusEntity.class, "권한변경이력.xlsx", request, response)
              .option(option -> option
                  .setCells(
                      Arrays.asList(
                          new VxExcelCellModel("formatInpDttm", "변경 일시"),
                          new VxExcelCellModel("workDvNm", "변경 구분명"),
                          new VxExcelCellModel("authId", "권한 아이디"),
                          new VxExcelCellModel("authTyNm", "권한 구분명"),
                          new VxExcelCellModel("usrId", "사용자 아이디"),
                          new VxExcelCellModel("usrNm", "사용자 명"),
                          new VxExcelCellModel("updUsrId", "수정자 아이디"),
                          new VxExcelCellModel("updUsrIp", "수정자 아이피")
                      )))
              .build());
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  @PostMapping("/current")
  public List<VxAuthorityStatusEntity> getCurrentHistorys(@RequestBody VxAuthorityStatusEntity.Criteria criteria) {
    criteria.setMaskPrivateInfo(this.properties.getApp().getIsPersonalInfoSystem());
    return this.authorityStatusService.getCurrentAuthority(VxRestUtils.getCurrentApiHeader(), criteria);
  }

  @GetMapping("/current/download")
  public ResponseEntity<?> currentDownload(
      @VxJsonStringParameter(decodeBase64 = true) VxAuthorityStatusEntity.Criteria criteria,
      @VxJsonStringParameter(decodeBase64 = true) VxPaginationRequest paginationRequest,
      @RequestParam(required = false) String maskYn,
      HttpServletRequest request,
      HttpServletResponse response
  ) {
    try {
      criteria.setMaskPrivateInfo(properties.getApp().getIsPersonalInfoSystem());
      List<VxAuthorityStatusEntity> histories = this.authorityStatusService.getCurrentAuthority(paginationRequest, criteria);

      histories.forEach(history -> {
        // orgCd is overwritten in place with its common-code value, so the orgCd column in the
        // file shows that value rather than the raw code.
        history.setOrgCd(VxManagementBoSupport.getCommonCodeValue("ORG_CD", history.getOrgCd()));
        // deptNm is looked up from DEPT_CD only when the department select-box setting is on.
        // Otherwise the file shows whatever deptNm the query returned.
        if (properties.getApp().getUseUserDeptCodeSelectBox()) {
          history.setDeptNm(VxManagementBoSupport.getCommonCodeValue("DEPT_CD", history.getDeptCd()));
        }
      });

      // The columns here are user, orgCd, deptNm, menu and the useSrtDt and useEndDt fields, with
      // no change-type or modifier columns.
      return (ResponseEntity<?>) this.fileOperationManager
          .convert(VxDataToExcelWebResourceConverter.builder(histories, VxAuthorityStatusEntity.class, "현재권한현황.xlsx", request, response)
              .option(option -> option
                  .setCells(
                      Arrays.asList(
                          new VxExcelCellModel("usrId", "사용자 아이디"),
                          new VxExcelCellModel("usrNm", "사용자 명"),
                          new VxExcelCellModel("orgCd", "회사 명"),
                          new VxExcelCellModel("deptNm", "부서 명"),
                          new VxExcelCellModel("mnuNm", "메뉴 명"),
                          new VxExcelCellModel("useSrtDt", "권한시작일"),
                          new VxExcelCellModel("useEndDt", "권한종료일")
                      )))
              .build());
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  @PostMapping("/period")
  public List<VxAuthorityStatusEntity> getPeriodHistorys(@RequestBody VxAuthorityStatusEntity.Criteria criteria) {
    criteria.setMaskPrivateInfo(this.properties.getApp().getIsPersonalInfoSystem());
    return this.authorityStatusService.getPeriodAuthority(VxRestUtils.getCurrentApiHeader(), criteria);
  }

  @GetMapping("/period/download")
  public ResponseEntity<?> periodDownload(
      @VxJsonStringParameter(decodeBase64 = true) VxAuthorityStatusEntity.Criteria criteria,
      @VxJsonStringParameter(decodeBase64 = true) VxPaginationRequest paginationRequest,
      @RequestParam(required = false) String maskYn,
      HttpServletRequest request,
      HttpServletResponse response
  ) {
    try {
      criteria.setMaskPrivateInfo(properties.getApp().getIsPersonalInfoSystem());
      List<VxAuthorityStatusEntity> histories = this.authorityStatusService.getPeriodAuthority(paginationRequest, criteria);

      histories.forEach(history -> {
        // Period rows get three lookups: ORG_CD, WORK_DV_CD and, if enabled, DEPT_CD. orgCd is
        // replaced in place as in the current-status download.
        history.setOrgCd(VxManagementBoSupport.getCommonCodeValue("ORG_CD", history.getOrgCd()));
        history.setWorkDvNm(VxManagementBoSupport.getCommonCodeValue("WORK_DV_CD", history.getWorkDvCd()));
        if (properties.getApp().getUseUserDeptCodeSelectBox()) {
          history.setDeptNm(VxManagementBoSupport.getCommonCodeValue("DEPT_CD", history.getDeptCd()));
        }
      });

      return (ResponseEntity<?>) this.fileOperationManager
          .convert(VxDataToExcelWebResourceConverter.builder(histories, VxAuthorityStatusEntity.class, "기간별신규권한.xlsx", request, response)
              .option(option -> option
                  .setCells(
                      Arrays.asList(
                          new VxExcelCellModel("usrId", "사용자 아이디"),
                          new VxExcelCellModel("usrNm", "사용자 명"),
                          new VxExcelCellModel("mnuNm", "메뉴 명"),
                          new VxExcelCellModel("orgCd", "회사 명"),
                          new VxExcelCellModel("deptNm", "부서 명"),
                          new VxExcelCellModel("authYn", "권한 사용 여부"),
                          new VxExcelCellModel("workDvNm", "작업 구분명"),
                          new VxExcelCellModel("formatRegDttm", "등록 일시"),
                          new VxExcelCellModel("formatUsrRegDttm", "사용자 등록 일시")
                      )))
              .build());
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  @PostMapping("/user")
  public List<VxAuthorityStatusEntity> getUserHistorys(@RequestBody VxAuthorityStatusEntity.Criteria criteria) {
    criteria.setMaskPrivateInfo(this.properties.getApp().getIsPersonalInfoSystem());
    // Unlike the other list endpoints, this service call receives only the criteria, with no API
    // header.
    return this.authorityStatusService.getUserAuthorityStatus(criteria);
  }

}
