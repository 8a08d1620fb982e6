package me.vectorx.spring.mvc.tobe.xapi.excel.extend;

import org.apache.poi.ss.usermodel.BuiltinFormats;

/**
 * 엑셀 내장 표시 형식. 언어별 형식은 따로 두지 않아 어느 언어든 POI 의 내장 형식을 쓴다.
 */
public class XeniBuiltinFormats {

    private XeniBuiltinFormats() {
    }

    public static String getBuiltinFormat(short index, String language) {
        return BuiltinFormats.getBuiltinFormat(index);
    }
}
