/*
 * Returns a class's fields, including inherited ones. It reuses a cached result held by the
 * VxObjectFieldsDataMapper bean when that bean exists, and uses plain reflection otherwise.
 */
package me.vectorx.spring.data.utils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Optional;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.core.utils.VxReflectionUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mapping.VxObjectFieldsDataMapper;

import org.springframework.beans.factory.ObjectProvider;

@UtilityClass
public class VxDataUtils {

    @SuppressWarnings("rawtypes")
    public static List<Field> getCachedObjectFields(Class<?> clazz) {
        ObjectProvider<VxObjectFieldsDataMapper> mapperProvider = VxApplicationContextProvider.getBeanProvider(VxObjectFieldsDataMapper.class);
        VxObjectFieldsDataMapper mapper = mapperProvider.getIfAvailable();

        // Without the mapper bean, fields are gathered by reflection on every call.
        if (mapper == null) {
            return VxReflectionUtils.getInheritedFields(clazz);
        } else {
            Optional<VxObjectFieldsDataMapper.RelectionPropertyData> fields = mapper.map(clazz.getName());
            if (!fields.isPresent()) {
                VxObjectFieldsDataMapper.RelectionPropertyData data = new VxObjectFieldsDataMapper.RelectionPropertyData(clazz.getName(), VxReflectionUtils.getInheritedFields(clazz));
                // On a miss, the new entry is appended to the list from all(). That list is the
                // store's list for this mapper class, or a fresh empty list when the store holds
                // none for it.
                mapper.all().add(data);
                return data.getFields();
            } else {
                return fields.get().getFields();
            }
        }
    }
}
