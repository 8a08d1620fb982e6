package me.vectorx.spring.data.file.model;

import java.util.stream.Stream;

public enum VxDirStructType {
    ROOT_DIRECTORY("RT_DIR"),           // 최상위 하위 디렉토리 없이 모든파일이 root directory
    YEAR_DIRECTORY("Y_DIR"),            // 하위디렉토리가 년도로 생성
    YEAR_MONTH_DIRECTORY("YM_DIR"),     // 하위디렉토리가 년도월 순서로 생성
    YEAR_MONTH_DAY_DIRECTORY("YMD_DIR"),// 하위디렉토리가 년도월일 순서로 생성
    CUSTOM_DIRECTORY("CUSTOM")    // 커스텀 디렉토리
    ;

    private String code;

    VxDirStructType(String code) {
        this.code = code;
    }

    /**
     * Returns null, not an exception, for a null or unknown code; matching is exact and
     * case-sensitive.
     */
    public static VxDirStructType fromCode(final String code) {
        return Stream.of(VxDirStructType.values())
                     .filter(type -> type.code.equals(code))
                     .findFirst()
                     .orElse(null);
    }
}
