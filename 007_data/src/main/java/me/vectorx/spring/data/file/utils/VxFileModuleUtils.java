package me.vectorx.spring.data.file.utils;

import lombok.experimental.UtilityClass;

import org.springframework.lang.NonNull;

/**
 * 파일관련 모듈 공통 유틸성향
 */
@UtilityClass
public class VxFileModuleUtils {
    // 파일 번호 기준값 200
    public static final int FILE_NO_STANDARD_NUMBER = 200;

    /**
     * <pre>
     * 추가리소스 일련번호 도출 로직
     * - 10 * 200 + 1 = 2001
     * - 10 * 200 + 10 = 2010
     * </pre>
     *
     * @param fileNo   파일 번호
     * @param subIndex 서브인덱스 파일 번호
     * @return 추가리소스 일련번호
     */
    public static Integer getAddtionalResourceSequence(@NonNull Integer fileNo, @NonNull Integer subIndex) {
        // Index 0 means the main file, so its sequence is the file number itself.
        if (subIndex == 0) {
            return fileNo;
        }
        // getSeqIndex only recovers fileNo when subIndex is 1..199. For example, 10*200+200=2200
        // reads back as 11. fileNo above 10737418 overflows int.
        return fileNo * FILE_NO_STANDARD_NUMBER + subIndex;
    }

    /**
     * <pre>
     * 파일번호에 따른 일련번호 도출 로직
     * - 4001 / 200 = 20
     * - 1375 / 200 = 6
     *
     * - 2001 / 200 = 10
     * - 2399 / 200 = 11
     * </pre>
     *
     * @param fileNo 파일 번호
     * @return 파일 시쿼스
     */
    public static Integer getSeqIndex(@NonNull Integer fileNo) {
        // Values up to and including 200 are plain file numbers and are returned unchanged. This
        // matches isAddtionalFileNo, which is true only above 200.
        if (fileNo <= FILE_NO_STANDARD_NUMBER) {
            return fileNo;
        }
        return (int) Math.floor((double) fileNo / (double) FILE_NO_STANDARD_NUMBER);
    }

    /**
     * <pre>
     * 인덱스가 부가 파일인지 여부
     * </pre>
     *
     * @param index 파일 번호
     * @return 부가 파일 여부
     */
    public static boolean isAddtionalFileNo(@NonNull Integer index) {
        // The boundary must stay aligned with getSeqIndex, where 200 itself counts as a plain file
        // number.
        return index > FILE_NO_STANDARD_NUMBER;
    }
}
