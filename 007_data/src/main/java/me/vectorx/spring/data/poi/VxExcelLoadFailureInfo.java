package me.vectorx.spring.data.poi;

import lombok.Data;

/**
 * 엑셀 로드 실패 정보 (행, 열, 사유)
 */
@Data
public class VxExcelLoadFailureInfo {
    /** 행 번호 */
    private int row;
    /** 에러 발생 컬럼 index */
    private int col;
    /** 실패 사유 */
    private String reason;
}
