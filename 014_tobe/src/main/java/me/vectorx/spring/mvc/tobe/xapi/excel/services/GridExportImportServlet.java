package me.vectorx.spring.mvc.tobe.xapi.excel.services;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.poi.VxExcelCellModel;
import me.vectorx.spring.data.poi.VxExcelCellType;
import me.vectorx.spring.data.poi.VxExcelModel;
import me.vectorx.spring.data.poi.VxExcelWorkbook;
import me.vectorx.spring.data.poi.VxExcelWriter;
import me.vectorx.spring.mvc.tobe.properties.VxMvcTobeProperties;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.spring.core.util.VxXApiUtil;
import me.vectorx.spring.mvc.tobe.spring.core.view.VxXApiView;
import me.vectorx.spring.mvc.tobe.xapi.data.ColumnHeader;
import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.data.util.TypeConverter;
import me.vectorx.spring.mvc.tobe.xapi.excel.imports.GridImportBase;
import me.vectorx.spring.mvc.tobe.xapi.excel.imports.impl.XSSFGridImport;
import me.vectorx.spring.web.core.exception.VxWebResponseCodes;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * 그리드 엑셀 내보내기/가져오기 서블릿. vx.mvc.tobe.excel.export-import-url 에 연결된다.
 * <PRE>
 * - 가져오기: multipart 로 올린 .xlsx 파일의 첫 시트를 output 데이터셋으로 응답한다 (첫 행이 컬럼, 그 아래 행이 데이터).
 * - 내보내기: X-API 요청의 데이터셋마다 시트 하나인 .xlsx 를 store-path(웹사이트 기준)에 만들고,
 *   그 파일을 내려받을 URL(export-path/파일 이름, VxExcelExportController)을 url 변수로 응답한다.
 * - 응답은 VxXApiView 로 보내고, 오류는 VxXApiMappingExceptionResolver 가 ErrorCode, ErrorMsg 로 응답한다.
 * </PRE>
 */
public class GridExportImportServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    public static final String OUTPUT_DATASET_NAME = "output";
    public static final String URL_VARIABLE_NAME = "url";

    private static final Set<Integer> NUMBER_TYPES = Set.of(DataTypes.INT, DataTypes.LONG, DataTypes.FLOAT, DataTypes.DOUBLE, DataTypes.BIG_DECIMAL);

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // 오류도 X-API 로 응답하도록 표시한다.
        request.setAttribute(VxXApiUtil.XAPI_REQUEST_ATTRIBUTE, Boolean.TRUE);
        VxMvcTobeProperties.Excel properties = VxApplicationContextProvider.getBean(VxMvcTobeProperties.class).getExcel();
        File storeDir = Files.createDirectories(Paths.get(request.getServletContext().getRealPath(properties.getStorePath()))).toFile();
        try {
            VxXApiResult result = StringUtils.startsWithIgnoreCase(request.getContentType(), "multipart/")
                    ? importExcel(request, storeDir) : exportExcel(request, storeDir, properties.getExportPath());
            VxApplicationContextProvider.getBean(VxXApiView.class)
                    .render(Collections.singletonMap(VxXApiView.RESULT_ATTRIBUTE, result), request, response);
        } catch (ServletException | IOException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    private VxXApiResult importExcel(HttpServletRequest request, File storeDir) throws IOException, ServletException {
        Part part = request.getParts().stream()
                .filter(each -> StringUtils.isNotEmpty(each.getSubmittedFileName()))
                .findFirst()
                .orElseThrow(() -> VxWebResponseCodes.CANNOT_FOUND_REQUEST_PARAMETER.exception((Object) "file"));
        File file = File.createTempFile("import", ".xlsx", storeDir);
        try {
            try (InputStream in = part.getInputStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            VxXApiResult result = new VxXApiResult();
            DataSet dataSet = new DataSet(OUTPUT_DATASET_NAME);
            GridImportBase gridImport = new XSSFGridImport();
            gridImport.setImportFilePath(part.getSubmittedFileName(), file.getPath());
            if (gridImport.executeImport(dataSet, null, result.getPlatformData().getVariableList(), true, result.getPlatformData()) < 0) {
                result.setErrorCode(gridImport.getErrorCode());
                result.setErrorMsg(gridImport.getErrorMessage());
            } else {
                result.addDataSet(dataSet);
            }
            return result;
        } finally {
            Files.delete(file.toPath());
        }
    }

    private VxXApiResult exportExcel(HttpServletRequest request, File storeDir, String exportPath) throws Exception {
        PlatformData data = VxXApiUtil.getPlatformRequest(request).getData();
        if (data.getDataSets().isEmpty()) {
            throw VxWebResponseCodes.CANNOT_FOUND_REQUEST_PARAMETER.exception((Object) "dataset");
        }
        List<VxExcelModel> sheets = new ArrayList<>();
        for (DataSet dataSet : data.getDataSets()) {
            sheets.add(toSheet(dataSet));
        }
        File file = File.createTempFile("export", ".xlsx", storeDir);
        new VxExcelWriter(new FileOutputStream(file)).write(VxExcelWorkbook.create(sheets));

        VxXApiResult result = new VxXApiResult();
        result.addVariable(URL_VARIABLE_NAME, ServletUriComponentsBuilder.fromContextPath(request).path(exportPath).pathSegment(file.getName()).toUriString());
        return result;
    }

    /**
     * 데이터셋 하나를 시트 하나로: 컬럼 이름이 머리 행, 삭제되지 않은 행이 데이터. 숫자 컬럼은 숫자 셀, 그 밖은 문자 셀.
     */
    private VxExcelModel toSheet(DataSet dataSet) {
        List<VxExcelCellModel> cells = new ArrayList<>();
        for (int column = 0; column < dataSet.getColumnCount(); column++) {
            ColumnHeader header = dataSet.getColumn(column);
            VxExcelCellType cellType = NUMBER_TYPES.contains(header.getDataType()) ? VxExcelCellType.NUMERIC : VxExcelCellType.TEXT;
            cells.add(new VxExcelCellModel(header.getName(), header.getName(), cellType));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int row = 0; row < dataSet.getRowCount(); row++) {
            if (dataSet.getRowType(row) == DataSet.ROW_TYPE_DELETED) {
                continue;
            }
            Map<String, Object> values = new HashMap<>();
            for (int column = 0; column < dataSet.getColumnCount(); column++) {
                int dataType = dataSet.getColumn(column).getDataType();
                Object value = dataSet.getObject(row, column);
                values.put(dataSet.getColumn(column).getName(), NUMBER_TYPES.contains(dataType) ? value : TypeConverter.toString(value, dataType, null));
            }
            rows.add(values);
        }
        return VxExcelModel.of(rows, cells).withSheetName(dataSet.getName());
    }
}
