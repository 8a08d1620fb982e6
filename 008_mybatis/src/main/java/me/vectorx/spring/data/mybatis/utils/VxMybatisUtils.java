package me.vectorx.spring.data.mybatis.utils;

import lombok.experimental.UtilityClass;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.reflection.SystemMetaObject;

@UtilityClass
public class VxMybatisUtils {

    /**
     * MappedStatement 는 databaseId setter 가 없으므로 필드 값을 직접 바꾼다.
     */
    public static void updateDatabaseId(MappedStatement mappedStatement, String databaseId) {
        SystemMetaObject.forObject(mappedStatement).setValue("databaseId", databaseId);
    }
}
