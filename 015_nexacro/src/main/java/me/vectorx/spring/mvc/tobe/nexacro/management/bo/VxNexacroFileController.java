/*
 * Lists, fetches and removes stored file records under the prefix plus "/file" by unpacking
 * request DTOs into VxFileService calls. Only removal carries @VxPermission.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import me.vectorx.spring.management.models.dto.VxFileListReqDto;
import me.vectorx.spring.management.models.dto.VxFileOneReqDto;
import me.vectorx.spring.management.services.VxFileService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping( "${vx.management.core.system-api-url-prefix}/file")
public class VxNexacroFileController {

    /**
     * Injection is optional, so the field stays null when no VxFileService bean exists, and every
     * handler then fails with a NullPointerException.
     */
    @Autowired( required = false )
    private VxFileService fileService;

    @RequestMapping("/list")
    public VxXApiResult getFiles(@ParamVariable(name = "criteria") VxFileListReqDto criteria) {
        return VxXApiResultBuilder.get()
                .dataSet("files", fileService.getFiles(criteria.getFileId(), criteria.getFileNos() == null ? null : criteria.getFileNos().toArray(new Integer[0])))
                .build();
    }

    @RequestMapping("/detail")
    public VxXApiResult getFile(@ParamVariable(name = "fileId") String fileId,
                                      @ParamVariable(name = "fileNo") Integer fileNo) {
        // A single file is addressed by the pair of file ID and file number and is returned as the
        // dataset "file".
        return VxXApiResultBuilder.get()
                .dataSet("file", fileService.getFile(fileId, fileNo))
                .build();
    }

    @VxPermission
    @RequestMapping( "/remove")
    public VxXApiResult delFile(@ParamVariable(name = "criteria") VxFileOneReqDto criteria) {
        return VxXApiResultBuilder.get()
                .dataSet("file", fileService.removeFile(criteria.getFileId(), criteria.getFileNo()))
                .build();
    }

}
