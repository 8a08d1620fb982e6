package me.vectorx.spring.mvc.tobe.spring.core.data;

import java.io.File;

/**
 * 핸들러가 돌려주는 다운로드 파일. 받는 쪽 파일 이름은 originalName, 없으면 파일 이름.
 */
public class VxXApiFileResult {

    private final File file;
    private String originalName;

    public VxXApiFileResult(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }
}
