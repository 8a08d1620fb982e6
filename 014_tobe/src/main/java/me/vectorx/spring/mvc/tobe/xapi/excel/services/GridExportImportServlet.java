package me.vectorx.spring.mvc.tobe.xapi.excel.services;

import javax.servlet.http.HttpServlet;

/**
 * 그리드 엑셀 내보내기/가져오기 서블릿. vx.mvc.tobe.excel.export-import-url 에 연결된다.
 * 내보내기/가져오기 처리는 아직 없어 요청은 405 로 응답된다.
 */
public class GridExportImportServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

}
