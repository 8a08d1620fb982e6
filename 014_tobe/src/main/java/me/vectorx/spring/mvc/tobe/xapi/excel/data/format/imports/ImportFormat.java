package me.vectorx.spring.mvc.tobe.xapi.excel.data.format.imports;

/**
 * 그리드 엑셀 가져오기 형식. 아직 담는 값이 없어 XSSFGridImport 는 형식과 관계없이 첫 행을 컬럼으로 읽는다.
 */
public class ImportFormat {
}
