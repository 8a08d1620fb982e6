package me.vectorx.spring.data.mapping;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Getter;

import me.vectorx.spring.data.store.VxCommonDataMapper;
import me.vectorx.spring.data.store.VxCommonDataStore;

/**
 * 클래스별 필드 목록(상속 필드 포함) 캐시. 처음엔 비어 있고 VxDataUtils 가 조회 시 채운다.
 */
public class VxObjectFieldsDataMapper extends VxCommonDataMapper<VxObjectFieldsDataMapper.RelectionPropertyData> {

    public VxObjectFieldsDataMapper(VxCommonDataStore store) {
        super(store);
    }

    @Override
    public List<RelectionPropertyData> load() {
        // An empty list is stored, so all() returns the store's own list and later adds are kept.
        return new ArrayList<>();
    }

    /**
     * @param className fully qualified class name
     */
    @Override
    public Optional<RelectionPropertyData> map(Object className) {
        return all().stream().filter(d -> d.getClassName().equals(className)).findFirst();
    }

    @Getter
    @AllArgsConstructor
    public static class RelectionPropertyData {
        private String className;
        private List<Field> fields;
    }
}
