package me.vectorx.spring.data.poi.support;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.poi.VxExcelCellModel;

import org.springframework.beans.BeanUtils;

/**
 * Utility class that normalizes workbook data into a consistent {@code List<Map<String, Object>>} structure.
 */
@Slf4j
@UtilityClass
public class VxExcelConversionSupport {

    /**
     * Normalizes workbook data into a consistent format.
     *
     * @param data the data to normalize
     * @param cells the cell model definitions
     * @return normalized list of maps
     */
    public static List<Map<String, Object>> normalizeWorksheetData(List<?> data, List<VxExcelCellModel> cells) {
        List<Map<String, Object>> mapList = new ArrayList<>();
        // A null data list yields an empty list, but a null cell list with non-null data throws.
        if (data == null) {
            return mapList;
        }

        // Descriptors are cached by field name alone, so the lookup made for the first bean row is
        // reused for every later bean row, whatever its class. Null results are cached too, so a
        // missing property is looked up only once.
        Map<String, PropertyDescriptor> descriptorMap = new HashMap<>();
        for (Object each : data) {
            Map<String, Object> map = new HashMap<>();
            for (VxExcelCellModel eachCell : cells) {
                // Map rows are read by cell name; other rows are read through the getter of the
                // cell's field but stored under the cell name.
                if (each instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> mapRow = (Map<String, Object>) each;
                    map.put(eachCell.getName(), mapRow.get(eachCell.getName()));
                } else {
                    PropertyDescriptor descriptor = null;
                    if (descriptorMap.containsKey(eachCell.getField().getName())) {
                        descriptor = descriptorMap.get(eachCell.getField().getName());
                    } else {
                        descriptor = BeanUtils.getPropertyDescriptor(each.getClass(), eachCell.getField().getName());
                        descriptorMap.put(eachCell.getField().getName(), descriptor);
                    }

                    // With no such property or no getter the key is left out of the row map,
                    // whereas a Map row always gets the key, possibly with null.
                    if (descriptor != null && descriptor.getReadMethod() != null) {
                        try {
                            Object src = descriptor.getReadMethod().invoke(each);
                            map.put(eachCell.getName(), src);
                        } catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException e) {
                            // A failed read is only logged; that key is omitted and the row is
                            // still added.
                            log.warn(e.getMessage());
                        }
                    }
                }
            }
            mapList.add(map);
        }

        return mapList;
    }

    /**
     * Creates cell models from the keys of a map row.
     *
     * @param data the map row
     * @return list of cell models
     */
    public static List<VxExcelCellModel> createCellInfosFromMapData(Map<String, Object> data) {
        // Each key becomes both constructor arguments; column order follows the map's iteration
        // order.
        return data.entrySet().stream()
            .map(e -> new VxExcelCellModel(e.getKey(), e.getKey()))
            .collect(Collectors.toList());
    }
}
