package me.vectorx.spring.mvc.utils;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.AbstractResource;
import org.springframework.util.Assert;
import org.springframework.web.multipart.MultipartFile;

/**
 * 업로드된 MultipartFile 을 Resource 로 다룹니다.
 */
public class VxMultipartFileResource extends AbstractResource {

    private final MultipartFile multipartFile;

    public VxMultipartFileResource(MultipartFile multipartFile) {
        Assert.notNull(multipartFile, "MultipartFile must not be null");
        this.multipartFile = multipartFile;
    }

    @Override
    public boolean exists() {
        return true;
    }

    @Override
    public String getFilename() {
        return multipartFile.getOriginalFilename();
    }

    @Override
    public long contentLength() {
        return multipartFile.getSize();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return multipartFile.getInputStream();
    }

    @Override
    public String getDescription() {
        return "MultipartFile resource [" + multipartFile.getName() + "]";
    }
}
