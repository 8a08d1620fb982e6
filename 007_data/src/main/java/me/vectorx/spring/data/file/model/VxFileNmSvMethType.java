package me.vectorx.spring.data.file.model;

import java.util.stream.Stream;

/**
 * 파일명 저장 방식
 */
public enum VxFileNmSvMethType {
    RANDOM("RD"),                       // 랜덤 파일명, 확장자 없음
    RANDOM_EXTEN("RD_EXT"),             // 랜덤 파일명 + 원본 확장자
    ORIGIN_SEQ_EXTEN("ORG_SEQ_EXT"),    // 원본 파일명(중복 시 순번) + 확장자
    ;

    private String code;

    VxFileNmSvMethType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns null for a null or unknown code; matching is exact and case-sensitive.
     */
    public static VxFileNmSvMethType fromCode(final String code) {
        return Stream.of(VxFileNmSvMethType.values())
                     .filter(type -> type.code.equals(code))
                     .findFirst()
                     .orElse(null);
    }
}
