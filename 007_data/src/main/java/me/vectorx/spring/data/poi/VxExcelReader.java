package me.vectorx.spring.data.poi;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.poi.VxExcelUtils.RowInfo;
import me.vectorx.spring.data.poi.convert.VxExcelDecodingOptions;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.util.XMLHelper;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.eventusermodel.XSSFSheetXMLHandler;
import org.apache.poi.xssf.model.SharedStrings;
import org.apache.poi.xssf.model.Styles;
import org.apache.poi.xssf.model.StylesTable;
import org.springframework.util.Assert;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 엑셀(xlsx, xls) 읽기 기능을 담은 클래스
 */
@Slf4j
public class VxExcelReader {

	/**
	 * 읽기 핸들러 생성
	 *
	 * @param styles  XSSFStyles
	 * @param strings SharedStrings
	 * @param handler SheetContentsHandler (= VxExcelParser)
	 * @param formulasNotResults 수식 결과 대신 수식 자체를 출력할지 여부
	 * @param formatter DataFormatter
	 * @return ContentHandler
	 */
	protected static ContentHandler createReadHandler(Styles styles, SharedStrings strings, XSSFSheetXMLHandler.SheetContentsHandler handler,
	    boolean formulasNotResults, DataFormatter formatter) {
		// A null formatter falls back to a default DataFormatter, so the options may leave it
		// unset.
		if (formatter == null) {
			formatter = new DataFormatter();
		}
		// Sheet XML is streamed through SAX callbacks into the given handler, so the whole sheet
		// is never held as a cell model; false for formulasNotResults means cached formula results
		// are reported.
		final ContentHandler xmlHandler = new XSSFSheetXMLHandler(styles, strings, handler, formatter, formulasNotResults);

		return xmlHandler;
	}

	/**
	 * 복호화 처리
	 *
	 * @param inputStream InputStream
	 * @param password 패스워드
	 * @return InputStream
	 */
	protected InputStream decrypt(InputStream inputStream, String password) {
		// A null or empty password means the input is used as is, with no decryption attempt.
		if (StringUtils.isEmpty(password)) {
			return inputStream;
		}

		try {
			// An encrypted workbook sits inside an OLE2 container, so the whole stream is read
			// into a POIFS file system before the encryption info can be found.
			POIFSFileSystem poifsFileSystem = new POIFSFileSystem(inputStream);
			EncryptionInfo encryptionInfo = new EncryptionInfo(poifsFileSystem);
			Decryptor d = Decryptor.getInstance(encryptionInfo);

			// This exception is caught below and wrapped again, so callers get a RuntimeException
			// whose cause carries this message.
			if (!d.verifyPassword(password)) {
				throw new RuntimeException("Unable to process: password not valid");
			}

			// The returned stream holds the decrypted package bytes, which are then read as a
			// plain workbook.
			return d.getDataStream(poifsFileSystem);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * xlsx 파일에서 대상 시트를 가져옴
	 *
	 * @param iter SheetIterator
	 * @param currentSheetNameOrIndex  시트명 또는 인덱스
	 * @return InputStream
	 */
	protected InputStream getTargetSheet(XSSFReader.SheetIterator iter, Object currentSheetNameOrIndex) {
		// A null selector picks the first sheet.
		if (currentSheetNameOrIndex == null) {
			currentSheetNameOrIndex = 0;
		}
		int index = 0;
		while (iter.hasNext()) {
			// next() must come before getSheetName(), because the name refers to the sheet just
			// returned.
			InputStream inputStream = iter.next();
			// A String selects by exact sheet name; any other selector is cast to Integer, so a
			// Long or other number type throws ClassCastException.
			if (currentSheetNameOrIndex instanceof String) {
				if (StringUtils.equals(iter.getSheetName(), (String) currentSheetNameOrIndex)) {
					return inputStream;
				}
			} else {
				if (index == (Integer) currentSheetNameOrIndex) {
					return inputStream;
				}
			}
			index++;
		}
		// Null when no sheet matches, including a negative index or one past the last sheet.
		return null;
	}

	/**
	 * xls 파일에서 대상 시트를 가져옴
	 *
	 * @param workbook Workbook
	 * @param currentSheetNameOrIndex  시트명 또는 인덱스
	 * @return Sheet
	 */
	protected Sheet getTargetSheet(Workbook workbook, Object currentSheetNameOrIndex) {
		if (currentSheetNameOrIndex == null) {
			currentSheetNameOrIndex = 0;
		}
		Sheet sheet;
		if (currentSheetNameOrIndex instanceof String) {
			// getSheet returns null for an unknown name, while getSheetAt throws for an index out
			// of range.
			sheet = workbook.getSheet((String) currentSheetNameOrIndex);
		} else {
			sheet = workbook.getSheetAt((int) currentSheetNameOrIndex);
		}
		return sheet;
	}

	/**
	 * xlsx 파일 로드 처리
	 *
	 * @param opc OPCPackage
	 * @param reader XSSFReader
	 * @param option VxExcelDecodingOptions
	 * @param currentSheetNameOrIndex 시트명 또는 인덱스
	 * @param targetClass 대상 클래스
	 * @return RowInfo 리스트
	 */
	protected List<RowInfo> loadXlsx(OPCPackage opc, XSSFReader reader, VxExcelDecodingOptions option, Object currentSheetNameOrIndex, Class<?> targetClass) {
		try {
			// The cast is needed because only SheetIterator exposes getSheetName().
			final XSSFReader.SheetIterator it = (XSSFReader.SheetIterator) reader.getSheetsData();

			// try-with-resources accepts a null resource, so the null check below can run inside
			// it and close is skipped.
			try (InputStream inputStream = getTargetSheet(it, currentSheetNameOrIndex)) {

				if (inputStream == null) {
					return null;
				}

				final StylesTable styles = reader.getStylesTable();
				final ReadOnlySharedStringsTable strings = new ReadOnlySharedStringsTable(opc);
				final InputSource source = new InputSource(inputStream);

				final VxExcelParser parser = new VxExcelParser();
				// A new parser is made per sheet, so each sheet starts with its own header row
				// index and error state.
				parser.initialize(targetClass, option.isStopOnError(), option.getHeaderRowIndex());

				final ContentHandler handler = createReadHandler(styles, strings, parser, false, option.getDataFormatter());

				final XMLReader xml = XMLHelper.newXMLReader();
				xml.setContentHandler(handler);
				xml.parse(source);

				return parser.getRows();
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// Any failure is logged and turned into null, so callers cannot tell a missing sheet
			// from a parse error.
			return null;
		}
	}

	/**
	 * xls 파일 로드 처리
	 *
	 * @param is InputStream
	 * @param option VxExcelDecodingOptions
	 * @param currentSheetNameOrIndex  시트명 또는 인덱스
	 * @param targetClass 대상 클래스
	 * @return RowInfo 리스트
	 */
	protected List<RowInfo> loadXls(InputStream is, VxExcelDecodingOptions option, Object currentSheetNameOrIndex, Class<?> targetClass) {
		try {

			// The caller opens and decrypts the stream.
			Workbook workbook = WorkbookFactory.create(is);

			final Sheet sheet = getTargetSheet(workbook, currentSheetNameOrIndex);

			// An unknown sheet name gives a null sheet; the resulting NullPointerException ends in
			// the catch below and the method returns null.
			Iterator<Row> iter = sheet.iterator();

			final VxExcelParser parser = new VxExcelParser();
			parser.initialize(targetClass, option.isStopOnError(), option.getHeaderRowIndex());

			while (iter.hasNext()) {
				Row row = iter.next();
				// The sheet's own row number, as in xlsx, so blank rows keep their place.
				int rowIndex = row.getRowNum();
				parser.startRow(rowIndex);
				Iterator<Cell> cellIter = row.iterator();
				while (cellIter.hasNext()) {
					Cell cell = cellIter.next();
					// Forcing STRING lets getStringCellValue read numeric, date and formula cells
					// too; it changes the cell type in the in-memory workbook.
					cell.setCellType(CellType.STRING);
					parser.cell((short) cell.getColumnIndex(), cell.getStringCellValue(), cell.getCellComment());
				}
				parser.endRow(rowIndex);
			}

			return parser.getRows();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 단일 시트 로드
	 * <p>
	 * <b>{@link VxExcelDecodingOptions}의 sheetNamesOrIndexes, clazzes 미처리</b>
	 *
	 * @param option VxExcelDecodingOptions
	 * @return RowInfo 리스트
	 */
	public List<RowInfo> load(VxExcelDecodingOptions option) {
		// Always reads the first sheet with the option's single class; sheetNamesOrIndexes and
		// clazzes are not consulted.
		return load(option, 0, option.getClazz());
	}

	/**
	 * 단일 시트 로드
	 * <p>
	 * <b>{@link VxExcelDecodingOptions}의 sheetNamesOrIndexes, clazzes 미처리</b>
	 *
	 * @param option VxExcelDecodingOptions
	 * @param currentSheetNameOrIndex 시트명 또는 인덱스
	 * @param targetClass 대상 클래스
	 * @return RowInfo 리스트
	 */
	public List<RowInfo> load(final VxExcelDecodingOptions option, Object currentSheetNameOrIndex, Class<?> targetClass) {

		// Either a stream or a non-empty file path is required; Assert throws
		// IllegalArgumentException otherwise.
		Assert.isTrue(option.getInputStream() != null || StringUtils.isNotEmpty(option.getFilePath()),
		    "filePath 또는 stream 은 필수 입력입니다.");

		InputStream is = null;
		OPCPackage opc = null;
		try {

			// A stream in the options wins over the file path.
			if (option.getInputStream() != null) {
				is = option.getInputStream();
			} else {
				is = new FileInputStream(option.getFilePath());
			}

			is = decrypt(is, option.getPassword());

			if (!option.isXls()) {
				opc = OPCPackage.open(is);
				final XSSFReader reader = new XSSFReader(opc);
				return loadXlsx(opc, reader, option, currentSheetNameOrIndex, targetClass);
			} else {
				return loadXls(is, option, currentSheetNameOrIndex, targetClass);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// Errors return null instead of throwing, and this includes a wrong password from
			// decrypt.
			return null;
		} finally {
			// The stream is closed even when the caller supplied it, so it cannot be read again
			// afterwards.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/**
	 * 다중 시트 로드
	 *
	 * @param option VxExcelDecodingOptions
	 * @return RowInfo 리스트
	 */
	public Map<Object, List<RowInfo>> loadMulti(final VxExcelDecodingOptions option) {

		Assert.isTrue(option.getInputStream() != null || StringUtils.isNotEmpty(option.getFilePath()),
		    "filePath 또는 stream 은 필수 입력입니다.");
		// At least one sheet selector is required.
		Assert.notEmpty(option.getSheetNamesOrIndexes(), "sheet 명 또는 인덱스 목록은 필수입니다.");

		InputStream is = null;
		OPCPackage opc = null;

		// LinkedHashMap keeps results in the order the selectors were listed.
		Map<Object, List<RowInfo>> loadResultMap = new LinkedHashMap<>();

		try {

			if (option.getInputStream() != null) {
				is = option.getInputStream();
			} else {
				is = new FileInputStream(option.getFilePath());
			}

			is = decrypt(is, option.getPassword());

			if (option.isXls()) {
				// Each sheet is read from the start of the same bytes.
				try (InputStream source = is) {
					is = new ByteArrayInputStream(IOUtils.toByteArray(source));
				}
			} else {
				opc = OPCPackage.open(is);
			}
			final XSSFReader reader = opc == null ? null : new XSSFReader(opc);

			int index = 0;
			for (Object currentSheetNameOrIndex : option.getSheetNamesOrIndexes()) {

				Class<?> targetClass = null;
				// Classes are matched to selectors by position; a selector with no class at its
				// position gets a null target class.
				if (option.getClazzes() != null && option.getClazzes().size() > index) {
					targetClass = option.getClazzes().get(index);
				}

				if (!option.isXls()) {
					// A repeated selector overwrites the earlier entry for the same key.
					loadResultMap.put(currentSheetNameOrIndex, loadXlsx(opc, reader, option, currentSheetNameOrIndex, targetClass));
				} else {
					is.reset();
					loadResultMap.put(currentSheetNameOrIndex, loadXls(is, option, currentSheetNameOrIndex, targetClass));
				}

				index++;
			}

		} catch (Exception e) {
			// On error the map still returns holding the sheets loaded before the failure, never
			// null.
			log.error(e.getMessage(), e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignore) {
				}
			}
			if (opc != null) {
				try {
					opc.close();
				} catch (IOException ignore) {
				}
			}
		}
		return loadResultMap;
	}

	/* ----------------------------------------------------------------------------------------------------
	 * :: 실패 여부 필터
	 * ---------------------------------------------------------------------------------------------------- */

	/**
	 * 엑셀 로드 후 결과 처리
	 *
	 * @param rows loadSheet 결과 값.
	 * @return 실패한 행 목록 (VxExcelLoadFailureInfo, 실패하지 않은 행은 null)
	 */
	public List<VxExcelLoadFailureInfo> getFailureInfo(List<RowInfo> rows) {
		// The result has one entry per row, in order, with null for rows that did not fail, so
		// callers must filter nulls; a null rows list throws.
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
}
