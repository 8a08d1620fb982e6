package me.vectorx.spring.mvc.tobe.xapi.excel.controller;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.mvc.tobe.properties.VxMvcTobeProperties;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiFileResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

/**
 * 엑셀 내보내기 컨트롤러. GridExportImportServlet 이 store-path(웹사이트 기준)에 만든 파일을
 * export-path/{파일 이름} 으로 내려준다. use-download-origin-header 이면 요청의 Origin 을 허용하는 헤더를 더한다.
 */
@Controller
public class VxExcelExportController {

    @Autowired
    private VxMvcTobeProperties properties;

    @GetMapping("${vx.mvc.tobe.excel.export-path}/{fileName:.+}")
    public VxXApiFileResult download(@PathVariable String fileName, HttpServletRequest request, HttpServletResponse response) {
        File file = new File(request.getServletContext().getRealPath(properties.getExcel().getStorePath()), fileName);
        if (!file.isFile()) {
            throw VxCoreResponseCodes.CANNOT_FOUND_RESOURCE.exception();
        }
        if (properties.getExcel().isUseDownloadOriginHeader()) {
            response.setHeader("Access-Control-Allow-Origin", request.getHeader("Origin"));
            // Any origin is echoed, so no credentials are allowed with it.
            response.setHeader("Access-Control-Allow-Credentials", "false");
        }
        return new VxXApiFileResult(file);
    }
}
