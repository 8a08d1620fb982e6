package me.vectorx.spring.mvc.tobe.xapi.excel.data.format.imports;

/**
 * 그리드 엑셀 가져오기 형식. 가져오기(GridImportBase) 구현이 없어 아직 담는 값이 없다.
 */
public class ImportFormat {
}
