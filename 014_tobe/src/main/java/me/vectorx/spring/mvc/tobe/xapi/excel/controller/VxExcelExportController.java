package me.vectorx.spring.mvc.tobe.xapi.excel.controller;

/**
 * 엑셀 내보내기 컨트롤러. 내보내기 처리는 아직 없다.
 */
public class VxExcelExportController {
}
