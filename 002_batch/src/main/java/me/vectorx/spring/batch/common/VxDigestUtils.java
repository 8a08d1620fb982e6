package me.vectorx.spring.batch.common;

import java.nio.charset.StandardCharsets;

import lombok.experimental.UtilityClass;

import org.springframework.util.DigestUtils;

@UtilityClass
public class VxDigestUtils {

    /**
     * UTF-8 바이트의 MD5 를 소문자 16진수 32자로 돌려준다.
     */
    public static String createMD5String(String value) {
        return DigestUtils.md5DigestAsHex(value.getBytes(StandardCharsets.UTF_8));
    }
}
