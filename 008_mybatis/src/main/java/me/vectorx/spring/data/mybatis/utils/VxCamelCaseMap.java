package me.vectorx.spring.data.mybatis.utils;

import java.util.LinkedHashMap;

import org.springframework.jdbc.support.JdbcUtils;

/**
 * resultType="camelCaseMap" 용 Map. 컬럼명 키를 camelCase 로 바꿔 담는다. (USR_ID, usr_id → usrId)
 */
public class VxCamelCaseMap extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 2913526870528374014L;

    @Override
    public Object put(String key, Object value) {
        return super.put(toCamelCase(key), value);
    }

    /**
     * '_' 가 없고 소문자가 섞인 키는 이미 camelCase 로 보고 그대로 둔다.
     */
    private static String toCamelCase(String key) {
        if (key == null || (key.indexOf('_') < 0 && !key.equals(key.toUpperCase()))) {
            return key;
        }
        return JdbcUtils.convertUnderscoreNameToPropertyName(key);
    }
}
