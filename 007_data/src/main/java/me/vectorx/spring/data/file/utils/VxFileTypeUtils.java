package me.vectorx.spring.data.file.utils;

import jodd.net.MimeTypes;

import lombok.experimental.UtilityClass;

import org.apache.commons.io.FilenameUtils;

/**
 * 파일 유형(MIME) 관련 유틸
 */
@UtilityClass
public class VxFileTypeUtils {

    /**
     * 파일명의 확장자로 MIME 타입을 구한다. 알 수 없는 확장자는 application/octet-stream.
     *
     * @param filename 파일명
     * @return MIME 타입
     */
    public static String resolveByFilename(String filename) {
        return MimeTypes.getMimeType(FilenameUtils.getExtension(filename));
    }
}
