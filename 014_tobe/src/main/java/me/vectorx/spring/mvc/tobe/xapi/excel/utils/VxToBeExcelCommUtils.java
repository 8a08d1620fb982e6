package me.vectorx.spring.mvc.tobe.xapi.excel.utils;

import org.apache.poi.ss.util.CellReference;

public class VxToBeExcelCommUtils {

    private VxToBeExcelCommUtils() {
    }

    /**
     * 셀 주소(A1)의 열과 행 번호(0부터)를 index 에 {열, 행} 으로 넣는다.
     */
    public static void getRangeIndex(String ref, int[] index) {
        CellReference cellReference = new CellReference(ref);
        index[0] = cellReference.getCol();
        index[1] = cellReference.getRow();
    }
}
