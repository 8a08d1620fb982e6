/*
 * Handles file metadata lookup, multipart upload and deletion through VxFileService. Upload reads
 * a declared part count and writes each uploaded part to disk under /upload/ with a unique prefix.
 * It then registers one metadata record per file under a single shared file id, with numbers
 * continuing from that id's current maximum. Lookup and deletion take a file id, with an optional
 * or a required file number, and pass them straight to the service.
 */
package me.vectorx.spring.management.bo.controllers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.validation.Valid;

import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.core.utils.VxSystemUtils;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxFileEntity;
import me.vectorx.spring.management.models.dto.VxFileListReqDto;
import me.vectorx.spring.management.models.dto.VxFileOneReqDto;
import me.vectorx.spring.management.services.VxFileService;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * File Controller
 *
 */
@SuppressWarnings("DefaultAnnotationParam")
@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/file")
public class VxFileController {

    /**
     * 파일 서비스
     */
    @Autowired(required = false)
    private VxFileService fileService;

    /**
     * 파일 조회
     *
     * @param in - 요청 정보
     * @return 파일 목록
     */
    @PostMapping("/list")
    public List<VxFileEntity> getFiles(@RequestBody VxFileListReqDto in) {
        // A null fileNos list stays null for the service; otherwise it is converted to an Integer
        // array.
        List<VxFileEntity> fileList = fileService.getFiles(in.getFileId(), in.getFileNos() == null ? null : in.getFileNos().toArray(new Integer[0]));
        return fileList;
    }


    /**
     * 파일 조회
     *
     * @param in - 요청 정보
     * @return 파일
     */
    @PostMapping("/detail")
    public VxFileEntity getFile(@RequestBody @Valid VxFileOneReqDto in) {
        VxFileEntity file = fileService.getFile(in.getFileId(), in.getFileNo());
        return file;
    }

    /**
     * 파일 등록
     *
     * @param request - 요청 정보
     * @return 결과 코드
     */
    @VxPermission
    @PostMapping("")
    public VxResponseCode addFile(MultipartHttpServletRequest request)
        throws FileNotFoundException, IOException {
        // A missing or non-numeric fileCnt parameter makes parseInt throw NumberFormatException
        // before anything is written.
        Integer fileCnt = Integer.parseInt(request.getParameter("fileCnt"));
        // 파일 ID 가 없으면 새로 만들고, 번호는 그 ID 의 마지막 파일 다음부터 매긴다
        String fileId = StringUtils.defaultIfEmpty(request.getParameter("fileId"), VxSystemUtils.processBase62UniqueId());
        // For example, if this maximum is 3 and two files are uploaded, the pre-increment below
        // gives them numbers 4 and 5.
        int fileNo = fileService.getMaxFileNo(fileId);
        for (Integer i = 0; i < fileCnt; i++) {
            // Parts are read by the names file-1 through file-N for N = fileCnt; a name with no
            // parts is skipped without shifting the numbering.
            List<MultipartFile> files = request.getMultiFileMap().get("file-" + (i + 1));
            if (files == null) {
                continue;
            }
            for (MultipartFile file : files) {
                // 경로 부분을 제거하고 파일명만 사용
                String fileName = new File(String.valueOf(file.getOriginalFilename())).getName();
                // 같은 이름의 파일을 덮어쓰지 않도록 고유 ID 를 붙여 저장하고 파일 서비스에 등록
                File targetFile = new File("/upload/" + VxSystemUtils.processBase62UniqueId() + "_" + fileName);
                // try-with-resources closes the stream even when the write fails; an IOException
                // propagates out of the method, and files handled earlier in the loop stay
                // written.
                try (OutputStream outStream = new FileOutputStream(targetFile)) {
                    outStream.write(file.getBytes());
                }
                // The extension is the text after the last dot, so report.tar.gz gives gz and a
                // name with no dot gives an empty string.
                fileService.addFile(VxFileEntity.builder().fileId(fileId).fileNo(++fileNo).fileNm(targetFile.getName()).orgFileNm(fileName)
                        .fileFmtCont(StringUtils.substringAfterLast(fileName, ".")).svPath("/upload/").fileSz(file.getSize()).build());
            }
        }
        return VxManagementResponseCodes.SUCCESS;
    }

    /**
     * 파일 삭제
     *
     * @param in - 요청 정보
     */
    @VxPermission
    @DeleteMapping("")
    public VxResponseCode delFile(@RequestBody @Valid VxFileOneReqDto in) {
        fileService.removeFile(in.getFileId(), in.getFileNo());
        return VxManagementResponseCodes.SUCCESS;
    }

    /**
     * 파일 삭제
     *
     * @param in - 요청 정보
     */
    @VxPermission
    @PostMapping("/remove")
    public VxResponseCode delFilePost(@RequestBody @Valid VxFileOneReqDto in) {
        return delFile(in);
    }

}
