package me.vectorx.spring.mvc.tobe.spring.core.view;

import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiFileResult;
import me.vectorx.spring.mvc.utils.VxMvcFileUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.servlet.view.AbstractView;

/**
 * VxXApiFileResult 의 파일을 첨부 파일로 내려준다. 파일 이름은 originalName, 없으면 파일 이름이고
 * Content-Type 은 그 이름의 확장자로 정한다.
 */
public class VxXApiFileView extends AbstractView {

    public static final String RESULT_ATTRIBUTE = VxXApiFileView.class.getName() + ".RESULT";

    @Override
    protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        VxXApiFileResult result = (VxXApiFileResult) model.get(RESULT_ATTRIBUTE);
        File file = result.getFile();
        String fileName = StringUtils.defaultIfEmpty(result.getOriginalName(), file.getName());
        String contentType = URLConnection.guessContentTypeFromName(fileName);

        response.setContentType(contentType == null ? MediaType.APPLICATION_OCTET_STREAM_VALUE : contentType);
        response.setHeader(HttpHeaders.CONTENT_DISPOSITION, VxMvcFileUtils.getAttatchContentDispositionHeader(request, fileName));
        response.setContentLengthLong(file.length());
        Files.copy(file.toPath(), response.getOutputStream());
    }
}
