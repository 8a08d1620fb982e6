package me.vectorx.spring.data.poi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.poi.convert.VxExcelDecodingOptions;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.streaming.SXSSFSheet;

/**
 * 엑셀(xlsx, xls) 읽기 쓰기에 대한 유틸리티 클래스
 *
 */
@Slf4j
@UtilityClass
public class VxExcelUtils {

	public static final int BUFFER_SIZE = 50000;

	/**
	 * One reader is shared by all calls; VxExcelReader has no instance fields, so calls share no
	 * state through it.
	 */
	private static final VxExcelReader vxExcelReader = new VxExcelReader();

	/**
	 * 단일 시트 로드
	 * <p>
	 * <b>{@link VxExcelDecodingOptions}의 sheetNamesOrIndexes, clazzes 미처리</b>
	 *
	 * @param option 로드 옵션
	 * @return 엑셀 행
	 */
	public static List<RowInfo> loadSheet(final VxExcelDecodingOptions option) {
		return vxExcelReader.load(option);
	}

	/**
	 * 다중 시트 로드
	 * <p>
	 * <b>{@link VxExcelDecodingOptions}의 sheetNamesOrIndexes, clazzes 지원</b>
	 *
	 * @param option 로드 옵션
	 * @return 시트별 엑셀 행
	 */
	public static Map<Object, List<RowInfo>> loadMultiSheets(final VxExcelDecodingOptions option) {
		return vxExcelReader.loadMulti(option);
	}

	/**
	 * 첫번째 단일 시트를 클래스 매핑하여 로드
	 *
	 * @param in 입력 스트림
	 * @param clazz 대상 클래스
	 * @param stopOnError 오류 발생시 중단 여부
	 * @return 엑셀 행 반환
	 */
	public static List<RowInfo> loadSheet(InputStream in, Class<?> clazz, boolean stopOnError) {
		// The first sheet is read with the given class; the stream is closed after loading.
		return loadSheet(VxExcelDecodingOptions.fromStream(in, clazz).stopOnError(stopOnError).build());
	}

	/**
	 * 첫번째 단일 시트를 클래스 매핑하여 로드
	 *
	 * @param path 파일 경로
	 * @param clazz 대상 클래스
	 * @param stopOnError 오류 발생시 중단 여부
	 * @return 엑셀 Row 반환
	 */
	public static List<RowInfo> loadSheetFilePath(String path, Class<?> clazz, boolean stopOnError) {
		return loadSheet(VxExcelDecodingOptions.fromFilePath(path, clazz).stopOnError(stopOnError).build());
	}

	/* ----------------------------------------------------------------------------------------------------
	 * :: 실패 여부 필터
	 * ---------------------------------------------------------------------------------------------------- */

	/**
	 * 엑셀 로드 결과에서 실패 정보 추출 (실패하지 않은 행은 null)
	 */
	public static List<VxExcelLoadFailureInfo> getFailureInfo(List<RowInfo> rows) {
		// One entry per input row, with null for rows without an error message, so indexes line up
		// with the input list.
		return rows.stream().map(r -> {
			if (StringUtils.isNotEmpty(r.getError())) {
				VxExcelLoadFailureInfo failureInfo = new VxExcelLoadFailureInfo();
				failureInfo.setRow(r.getRow());
				failureInfo.setCol(r.getErrCol());
				failureInfo.setReason(r.getError());
				return failureInfo;
			} else {
				return null;
			}
		}).collect(Collectors.toList());
	}

	/* ----------------------------------------------------------------------------------------------------
	 * :: 엑셀 파일 처리
	 * ---------------------------------------------------------------------------------------------------- */

	/**
	 * 엑셀 파일 생성
	 * <p>
	 * excel 파일 처리를 위한 정보 생성
	 *
	 * @param data 데이터
	 * @param cells 컬럼 정보
	 * @return 생성된 정보
	 */
	@SuppressWarnings("rawtypes")
	@Deprecated
	public static VxExcelWorkbook createSheet(List<Map<String, Object>> data, List<VxExcelCellModel> cells) throws Exception {
		return VxExcelWorkbook.create(500, data, cells);
	}

	/**
	 * 엑셀 파일 생성
	 *
	 * @param output output
	 * @param password 엑셀 패스워드
	 * @param workbook 엑셀 생성 info
	 */
	@Deprecated
	public static void saveSheet(OutputStream output, String password, VxExcelWorkbook workbook) throws Exception {
		// The password is applied by wrapping the output; the workbook is closed after writing.
		VxExcelEncryptOutputStream os = new VxExcelEncryptOutputStream(output, password);
		saveSheet(os, workbook);
	}

	/**
	 * 엑셀 파일 생성
	 *
	 * @param workbook 엑셀 생성 info
	 * @param output output
	 * @param password 엑셀 패스워드
	 */
	public static void saveSheet(VxExcelWorkbook workbook, OutputStream output, String password) throws Exception {
		VxExcelEncryptOutputStream os = new VxExcelEncryptOutputStream(output, password);
		saveSheet(os, workbook);
	}

	/**
	 * 엑셀 파일 생성
	 *
	 * @param output output
	 * @param workbook 엑셀 생성 info
	 */
	@Deprecated
	public static void saveSheet(OutputStream output, VxExcelWorkbook workbook) throws Exception {
		VxExcelWriter writer = new VxExcelWriter(output);
		try {
			writer.write(workbook);
		} finally {
			// The workbook is closed after writing, so it cannot be written a second time.
			workbook.close();
		}
	}

	/**
	 * Same steps as saveSheet(OutputStream, VxExcelWorkbook), but only IOException is declared.
	 */
	public static void saveWorkbook(VxExcelWorkbook workbook, OutputStream outputStream) throws IOException {
		VxExcelWriter writer = new VxExcelWriter(outputStream);
		try {
			writer.write(workbook);
		} finally {
			workbook.close();
		}
	}

	/**
	 * 엑셀 파일 생성
	 *
	 * @param output output
	 * @param password 엑셀 패스워드
	 * @param data 데이터
	 * @param cells 컬럼 정보
	 */
	@Deprecated
	public static void saveSheet(OutputStream output, String password, List<Map<String, Object>> data, List<VxExcelCellModel> cells) throws Exception {

		VxExcelEncryptOutputStream os = new VxExcelEncryptOutputStream(output, password);
		final VxExcelWriter writer = new VxExcelWriter(os);
		writer.write(data, cells);
	}

	/**
	 * 엑셀 파일 생성
	 *
	 * @param output output
	 * @param data 데이터
	 * @param cells 컬럼 정보
	 */
	@Deprecated
	public static void saveSheet(OutputStream output, List<Map<String, Object>> data, List<VxExcelCellModel> cells) throws Exception {
		final VxExcelWriter writer = new VxExcelWriter(output);
		writer.write(data, cells);
	}

	/**
	 * 엑셀 파일 생성
	 *
	 * @param output output
	 * @param password 엑셀 패스워드
	 * @param data 데이터
	 * @param cells 컬럼 정보
	 * @param <T> T
	 */
	@Deprecated
	public static <T> void saveSheet(OutputStream output, String password, List<T> data, List<VxExcelCellModel> cells, Class<T> clazz) throws Exception {
		VxExcelEncryptOutputStream os = new VxExcelEncryptOutputStream(output, password);
		VxExcelWorkbook workbook = VxExcelWorkbook.create(data, cells, clazz);
		saveSheet(os, workbook);
	}

	/**
	 * 엑셀 파일 생성
	 *
	 * @param output output
	 * @param data 데이터
	 * @param cells 컬럼 정보
	 * @param <T> type
	 */
	@Deprecated
	public static <T> void saveSheet(OutputStream output, List<T> data, List<VxExcelCellModel> cells, Class<T> clazz) throws Exception {
		VxExcelWorkbook uew = VxExcelWorkbook.create(data, cells, clazz);
		saveSheet(output, uew);
	}

	/**
	 * 엑셀 파일 생성
	 *
	 * @param output output
	 * @param password 엑셀 패스워드
	 * @param data 데이터
	 * @param <T> type
	 */
	@Deprecated
	public static <T> void saveSheet(OutputStream output, String password, List<T> data, Class<T> clazz) throws Exception {
		VxExcelEncryptOutputStream os = new VxExcelEncryptOutputStream(output, password);
		VxExcelWorkbook uew = VxExcelWorkbook.create(data, clazz);
		saveSheet(os, uew);
	}

	/**
	 * 엑셀 파일 생성
	 *
	 * @param output output
	 * @param data 데이터
	 * @param <T> type
	 */
	@Deprecated
	public static <T> void saveSheet(OutputStream output, List<T> data, Class<T> clazz) throws Exception {
		VxExcelWorkbook uew = VxExcelWorkbook.create(data, clazz);
		uew.writeAndClose(output);
	}

	@Deprecated
	static void createRow(SXSSFSheet sheet, int index, List<VxExcelCellModel> cells, Object data) throws Exception {

		Row row = sheet.createRow(index);
		Object src;

		for (int j = 0; j < cells.size(); j++) {

			VxExcelCellModel cellInfo = cells.get(j);

			Cell cell;
			// NUMERIC cells are created with a numeric type so the double written below is stored
			// as a number, not text.
			if (cellInfo.getCellType().equals(VxExcelCellType.NUMERIC)) {
				cell = row.createCell(j, CellType.NUMERIC);
			} else {
				cell = row.createCell(j);
			}

			Object obj;

			// 맵 처리
			if (Map.class.isAssignableFrom(data.getClass())) {
				// Map rows are read by the column name; other objects use the column's reflected
				// Field, and a column without a field yields null.
				src = ((Map<?, ?>) data).get(cellInfo.getName());
			} else {
				src = cellInfo.getField() != null ? cellInfo.getField().get(data) : null;
			}

			if (cellInfo.getEncoder() != null) {
				// The encoder runs before the NUMERIC conversion, so it may return any value whose
				// toString parses as a double.
				obj = cellInfo.getEncoder().convert(src);
			} else {
				obj = src;
			}

			if (cellInfo.getCellType().equals(VxExcelCellType.NUMERIC)) {
				// A null or empty value leaves the numeric cell blank.
				if (nvl(obj).isEmpty()) {
					cell.setBlank();
				} else {
					cell.setCellValue(Double.parseDouble(nvl(obj)));
				}
			} else {
				cell.setCellValue(nvl(obj));
			}
		}
	}

	private static String nvl(Object src) {
		// Null becomes the empty string; other values use toString().
		return Optional.ofNullable(src).map(Object::toString).orElse("");
	}

	/**
	 * 복호화 처리
	 *
	 * @param inputStream InputStream
	 * @param password 패스워드
	 * @return InputStream
	 */
	public static InputStream decrypt(InputStream inputStream, String password) {
		// A null or empty password returns the input unchanged.
		if (StringUtils.isEmpty(password)) {
			return inputStream;
		}

		try {
			POIFSFileSystem poifsFileSystem = new POIFSFileSystem(inputStream);
			EncryptionInfo encryptionInfo = new EncryptionInfo(poifsFileSystem);
			Decryptor d = Decryptor.getInstance(encryptionInfo);

			// Caught below and wrapped again, so the caller sees a RuntimeException with this
			// message in its cause.
			if (!d.verifyPassword(password)) {
				throw new RuntimeException("Unable to process: password not valid");
			}

			return d.getDataStream(poifsFileSystem);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	@Data
	public static class RowInfo {
		/**
		 * 행 번호
		 */
		private int row;

		/**
		 * 에러 발생한 컬럼 index
		 */
		private int errCol;

		/**
		 * 파싱 여부
		 */
		private boolean parsed;

		/**
		 * 파싱 결과 객체
		 */
		private Object object;

		/**
		 * 원본 데이터
		 */
		private String src;

		/**
		 * 파싱 에러 메시지
		 */
		private String error;
	}
}
