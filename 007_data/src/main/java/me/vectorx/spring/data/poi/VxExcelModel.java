/*
 * Holds the rows, column definitions and sheet options used to build a worksheet. Static factories
 * turn map lists, typed object lists or row providers into a model. Typed data is turned into map
 * rows through the column definitions, which are derived from annotations, fields or first-row
 * keys when none are given. List-based factories install a provider that serves the body, while
 * provider-based factories replace it with the caller's. The with-methods set options afterwards
 * and return the same instance for chaining.
 */
package me.vectorx.spring.data.poi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxReflectionUtils;
import me.vectorx.spring.core.utils.VxStringUtils;
import me.vectorx.spring.data.poi.annotation.VxExcelCell;
import me.vectorx.spring.data.poi.convert.VxExcelCellEncoder;
import me.vectorx.spring.data.poi.generator.VxExcelCellGenerator;
import me.vectorx.spring.data.poi.support.VxExcelConversionSupport;
import me.vectorx.spring.data.poi.support.VxExcelWorksheetDataProvider;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * <p>로우 데이터(header, body) & 엑셀 스타일(XSSF) 정보를 담는 데이터 모델. </p>
 */
@Slf4j
@Getter
@Setter
public class VxExcelModel {

    /**
     * 타이틀
     */
    private String title;

    /**
     * 헤더
     */
    private List<String> header;

    /**
     * 데이터 바디
     */
    private List<Map<String, Object>> body;

    /**
     * 셀 컬럼 구성정보
     */
    private List<VxExcelCellModel> cellInfoList;

    private List<String> footer;

    /**
     * Cell 생성 유틸
     */
    private VxExcelCellGenerator cellGenerator = null;
    
    /**
     * 시트 네임
     */
    private String sheetName;
    
    /**
     * 추가 데이터
     */
    private Map<String, Object> additionalData = new HashMap<>();
    
    /**
     * Supplies row lists by index. The list-based factories set one that returns body for any
     * index below 2 and null otherwise, so provide(0) and provide(1) give the body and provide(2)
     * gives null.
     */
    private VxExcelWorksheetDataProvider<?> provider = null;
    
    /**
     * Private, so instances come only from the static factories.
     */
    private VxExcelModel() {
    }
        
    /**
     * Map<> 타입 구성에 의한 객체 생성, MapKey 필드확인 및 각 row별 Map의 필드 구성은 일치해야함.
     * 
     * @param data
     * @param cells
     * @return
     */
    @SuppressWarnings("serial")
    public static VxExcelModel of(List<Map<String, Object>> data, List<VxExcelCellModel> cells) {

        VxExcelModel result = new VxExcelModel();
        result.body = data;
        result.cellInfoList = defaultIfNull(cells, data);
        result.provider = new VxExcelWorksheetDataProvider<Map<String, Object>>() {

            @Override
            public List<Map<String, Object>> provide(int index) {
                return index < 2 ? result.body : null;
            }
            
        };
        return result;
    }
    
    /**
     * VxExcelCell 에 의한 객체 생성
     * 
     * @param <T>
     * @param data
     * @param cells
     * @param clazz
     * @return
     */    
    @SuppressWarnings("unchecked")
    public static <T> VxExcelModel of(List<T> data, List<VxExcelCellModel> cells, Class<T> clazz) {
    	// Columns are derived only when none are given. A Map type uses the first row's entries
    	// and adds nothing for empty data; any other type uses its inherited fields.
    	if (CollectionUtils.isEmpty(cells)) {
            if (Map.class.isAssignableFrom(clazz)) {
            	if (CollectionUtils.isNotEmpty(data)) {
            		cells = VxExcelConversionSupport.createCellInfosFromMapData((Map<String, Object>) data.get(0));
            	}
            } else {
            	List<Field> fields = VxReflectionUtils.getInheritedFields(clazz);
            	// If any field carries VxExcelCell, only annotated fields become columns.
            	// Otherwise every inherited field does, with its header converted from camel case
            	// to underscores.
            	if (fields.stream().anyMatch(each -> each.getAnnotation(VxExcelCell.class) != null)) {
                    cells = fields.stream()
                        .filter(field -> field.getAnnotation(VxExcelCell.class) != null).map(each -> {
                            VxExcelCell ci = each.getAnnotation(VxExcelCell.class);
                            String name = each.getName();
                            // An empty header attribute falls back to the field name, and only the
                            // first configured encoder is kept.
                            String header = StringUtils.isEmpty(ci.header()) ? each.getName() : ci.header();
                            int col = ci.col();
                            List<VxExcelCellEncoder> encoders = VxExcelCell.Supports.getEncoders(each);
                            VxExcelCellModel cellInfoModel = new VxExcelCellModel(name, header, each, col);
                            if (encoders != null && !encoders.isEmpty()) {
                                cellInfoModel.setEncoder(encoders.get(0));
                            }
                            return cellInfoModel;
                        }).collect(Collectors.toList());
                } else {
                    cells = fields.stream()
                        .map(each -> new VxExcelCellModel(each.getName(), VxStringUtils.camelCaseToUnderScore(each.getName())))
                        .collect(Collectors.toList());
                }
            }
        }
    	
    	// For non-Map types each column is bound by name to an inherited field and made
    	// accessible, which mutates the given cell models. A name with no matching field is logged
    	// and skipped rather than aborting the build.
    	if (!Map.class.isAssignableFrom(clazz)) {
            List<Field> fields = VxReflectionUtils.getInheritedFields(clazz);
            cells.stream().forEach(c -> {
                try {
                    Field field = (Field) fields.stream().filter(f -> f.getName().equals(c.getName())).findFirst().orElse(null);
                    if (field != null) {
                        c.setField(field);
                        c.getField().setAccessible(true);
                    } else {
                        throw new RuntimeException("cannot found field : " + c.getName());
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(),e);
                }
            });
        }
        
        // The data and columns are turned into map rows, which the map factory then wraps along
        // with its body provider.
        List<Map<String, Object>> list = VxExcelConversionSupport.normalizeWorksheetData(data, cells);
        
        return of(list, cells);
    }
    
    public static <T> VxExcelModel of(List<T> data, Class<T> clazz) {
        return of(data, null, clazz);
    }
    
    public static <T> VxExcelModel of(VxExcelWorksheetDataProvider<T> provider, List<VxExcelCellModel> cells, Class<T> clazz) {
        // Builds with null data so that only the columns are resolved, then swaps in the caller's
        // provider.
        VxExcelModel result = of((List<T>)null, cells, clazz);
        result.provider = provider;
        return result;
    }
    
    /**
     * 데이터 공급자와 클래스 정보에 의한 객체 생성
     * 
     * @param <T>
     * @param provider
     * @param clazz
     * @return
     */
    public static <T> VxExcelModel of(VxExcelWorksheetDataProvider<T> provider, Class<T> clazz) {
        // An empty list rather than null still triggers column derivation from the class.
        VxExcelModel result = of((List<T>)null, new ArrayList<>(), clazz);
        result.provider = provider;
        return result;
    }

    /**
     * Map 데이터 공급자에 의한 객체 생성
     * 
     * @param provider
     * @return
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static VxExcelModel from(VxExcelWorksheetDataProvider<Map<String,Object>> provider) {
        // A Map type with null data derives no columns in the typed factory, and the caller's
        // provider replaces the built-in one.
        VxExcelModel result = of((List)null, new ArrayList<>(), Map.class);
        result.provider = provider;
        return result;
    }
    
    public static VxExcelModel from(List<Map<String,Object>> data) {
    	VxExcelModel result = new VxExcelModel();
    	result.body = data;
    	// Unlike of(data, cells), columns come from the first row through the conversion support,
    	// and cellInfoList stays null for empty data.
    	if (CollectionUtils.isNotEmpty(data)) {
    		result.cellInfoList = VxExcelConversionSupport.createCellInfosFromMapData(data.get(0));
    	}
        result.provider = new VxExcelWorksheetDataProvider<Map<String, Object>>() {

            @Override
            public List<Map<String, Object>> provide(int index) {
                return index < 2 ? result.body : null;
            }
            
        };
        return result;
    }

    public VxExcelModel withCellGenerator(VxExcelCellGenerator cellGenerator) {
        this.cellGenerator = cellGenerator;
        return this;
    }

    public VxExcelModel withSheetName(String sheetName) {
        this.sheetName = sheetName;
        return this;
    }

    public VxExcelModel withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public VxExcelModel withAdditionalData(String key, Object data) {
        this.additionalData.put(key, data);
        return this;
    }
    
    /**
     * Non-empty given cells are kept as they are. Otherwise the first row's keys serve as both
     * name and header, in that map's iteration order; for example, a row {id, name} gives columns
     * id and name.
     */
    private static List<VxExcelCellModel> defaultIfNull(List<VxExcelCellModel> cells, List<Map<String,Object>> data) {
        if (CollectionUtils.isNotEmpty(cells)) {
            return cells;
        }

        if (CollectionUtils.isEmpty(data)) {
            return Collections.emptyList();
        }

        return data.get(0).entrySet().stream()
            .map(e -> new VxExcelCellModel(e.getKey(), e.getKey()))
            .collect(Collectors.toList());
    }
}
