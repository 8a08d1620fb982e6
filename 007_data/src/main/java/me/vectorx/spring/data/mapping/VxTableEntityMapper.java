/*
 * Builds a static registry that maps each logical table id to its table name, sequence name and
 * column names, by scanning the classpath for classes annotated with VxTableMapping. The public
 * load method clears the registry once and then loads every base package. Each found class is
 * instantiated and passed through the annotation's post-processors, and its public non-static
 * String field values become column entries. getTableInfo and getCloumnName only read the shared
 * map, so it stays empty until a load call has run.
 */
package me.vectorx.spring.data.mapping;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxReflectionUtils;
import me.vectorx.spring.core.utils.VxStringUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.core.vx.VxBasePackages;
import me.vectorx.spring.data.exception.VxDataException;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.properties.VxDataProperties;

import org.apache.commons.lang3.StringUtils;
import org.reflections.Reflections;
import org.reflections.scanners.SubTypesScanner;
import org.reflections.scanners.TypeAnnotationsScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;
import org.springframework.beans.BeanUtils;
import org.springframework.core.annotation.AnnotatedElementUtils;

@Slf4j
public class VxTableEntityMapper {

    /**
     * These are reserved keys inside each table's map; a mapping field named _table or _sequence
     * would overwrite them, since field entries are put afterwards.
     */
    public final static String TABLE_KEY = "_table";
    public final static String SEQUENCE_KEY = "_sequence";

    /**
     * The registry is static, so every mapper instance shares it; it is keyed by
     * VxTableMapping.value, and each inner map holds the reserved keys plus field name to column
     * name entries.
     */
    final static Map<String, Map<String, String>> tableInfo = new HashMap<>();

    private void loadTableEntityInfo(String basePackage) {

        final Set<Class<?>> foundClasses = findMappingTargetClasses(basePackage);
        log.info("found table mapping classes : {}", foundClasses);

        for (final Class<?> foundClass : foundClasses) {

            try {
                Object tableMappingModel = BeanUtils.instantiateClass(foundClass);
                // The merged lookup also finds the annotation when it is present only as a
                // meta-annotation on the class.
                final VxTableMapping tableMapping = AnnotatedElementUtils.findMergedAnnotation(tableMappingModel.getClass(), VxTableMapping.class);

                if (tableMapping == null) {
                    throw VxDataResponseCodes.INVALID_TABLE_MAPPING_INFO.exception();
                }

                // A second class reusing the same value is rejected; the exception is caught
                // below, so only that class is skipped and the first mapping stays.
                if (tableInfo.containsKey(tableMapping.value())) {
                    throw new VxDataException(VxDataResponseCodes.DUPLICATED_TABLE_MAPPING_INFO, tableMapping.value(), tableInfo.size());
                }

                Map<String, String> mappingMap = new HashMap<>();

                mappingMap.put(TABLE_KEY, tableMapping.tableName());
                mappingMap.put(SEQUENCE_KEY, tableMapping.sequenceName());

                if (tableMapping.postProcessors() != null) {
                    // Post-processors run in declared order, each receiving the previous one's
                    // result, so the model whose fields are read below may differ from the freshly
                    // built instance.
                    for (Class<? extends VxTableMappingPostProcessor> prostProcessor : tableMapping.postProcessors()) {
                        VxTableMappingPostProcessor annotationPostProcessor = BeanUtils.instantiateClass(prostProcessor);
                        tableMappingModel = annotationPostProcessor.process(tableMappingModel);
                    }
                }

                List<Field> fields = VxReflectionUtils.getInheritedFields(foundClass);

                // public, non-static String fields map a column id to its column name
                for (Field field : fields) {

                    try {
                        if (!Modifier.isPublic(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                            continue;
                        }
                    } catch (Exception e) {
                        continue;
                    }

                    // The value read is the field's current value on the post-processed model;
                    // null and non-String values fail the instanceof check below and are skipped.
                    final Object fieldValue = field.get(tableMappingModel);

                    if (!(fieldValue instanceof String)) {
                        continue;
                    }

                    mappingMap.put(field.getName(), (String) fieldValue);
                }

                tableInfo.put(tableMapping.value(), mappingMap);

                log.info("mapping table mapping class : {}", foundClass.getName());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    private Set<Class<?>> findMappingTargetClasses(String basePackage) {

        // Exclusion patterns are matched as wildcards against fully qualified class names, and any
        // class matching at least one pattern is dropped from the result.
        VxDataProperties vxDataProperties =  VxApplicationContextProvider.getBeanSafety(VxDataProperties.class);
        final String[] excludeClasses =vxDataProperties.getTableMapping().getExcludeClasses();

        Set<Class<?>> foundClassSet = new Reflections(
            new ConfigurationBuilder()
                .setUrls(ClasspathHelper.forPackage(basePackage))
                .setScanners(
                    new SubTypesScanner()
                    , new TypeAnnotationsScanner()
                )
                .setExpandSuperTypes(false)
                .filterInputsBy(name -> StringUtils.endsWith(name, ".class") && !StringUtils.startsWith(name, "me/vectorx/spring/autoconfigure/"))
        ).getTypesAnnotatedWith(VxTableMapping.class);

        if (excludeClasses != null) {

            return foundClassSet.stream()
                .filter(fc-> !Stream.of(excludeClasses).anyMatch(ec-> VxStringUtils.matchWildCard(fc.getName(), ec))).collect(Collectors.toSet());
        }

        return foundClassSet;
    }

    public void loadTableEntityInfo() {

        final String[] basePackages = VxBasePackages.get();

        // The registry is cleared once before all packages, so a reload rebuilds it and a
        // duplicate id across two packages is still detected.
        tableInfo.clear();

        for (String basePackage : basePackages) {
            loadTableEntityInfo(basePackage);
        }
    }

    public Map<String, Map<String, String>> getTableInfo() {

        return tableInfo;
    }

    public String getCloumnName(String tableId, String columnId) {

        if (tableInfo == null) {
            return null;
        }

        // Null is returned when the table id is unknown, and the final lookup also yields null
        // when the column id has no entry, so callers must handle a missing mapping.
        if (tableInfo.get(tableId) == null) {
            return null;
        }

        return tableInfo.get(tableId).get(columnId);
    }
}
