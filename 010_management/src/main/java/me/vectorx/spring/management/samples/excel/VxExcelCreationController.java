package me.vectorx.spring.management.samples.excel;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.data.file.model.VxFileExcelSampleModel;
import me.vectorx.spring.data.poi.VxExcelUtils;
import me.vectorx.spring.management.services.VxFileService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 엑셀 생성 샘플: 파일 id 의 파일 목록을 엑셀(xlsx)로 내려준다.
 */
@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/samples/excel")
public class VxExcelCreationController {

    @Autowired
    private VxFileService fileService;

    @GetMapping("/files")
    public void downloadFiles(@RequestParam String fileId, HttpServletResponse response) throws Exception {
        List<VxFileExcelSampleModel> rows = fileService.getFiles(fileId).stream().map(file -> {
            VxFileExcelSampleModel row = new VxFileExcelSampleModel();
            row.setFileId(file.getFileId());
            row.setFileGrpId(file.getFileGrpId());
            row.setFileNo(file.getFileNo() == null ? null : String.valueOf(file.getFileNo()));
            row.setOrgFileNm(file.getOrgFileNm());
            row.setFileFmtCont(file.getFileFmtCont());
            return row;
        }).collect(Collectors.toList());

        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setHeader("Content-Disposition", "attachment; filename=\"files.xlsx\"");
        VxExcelUtils.saveSheet(response.getOutputStream(), rows, VxFileExcelSampleModel.class);
    }
}
