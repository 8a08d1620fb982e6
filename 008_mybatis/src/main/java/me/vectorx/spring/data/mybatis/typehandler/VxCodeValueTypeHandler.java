package me.vectorx.spring.data.mybatis.typehandler;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import me.vectorx.spring.core.utils.data.VxCodeValueType;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * VxCodeValueType enum 을 코드 값(getCode) 으로 저장하고 읽는 TypeHandler
 */
public class VxCodeValueTypeHandler<E extends VxCodeValueType> extends BaseTypeHandler<E> {

    private final Class<E> type;

    public VxCodeValueTypeHandler(Class<E> type) {
        this.type = type;
    }

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, E parameter, JdbcType jdbcType) throws SQLException {
        ps.setString(i, parameter.getCode());
    }

    @Override
    public E getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return toCodeValue(rs.getString(columnName));
    }

    @Override
    public E getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return toCodeValue(rs.getString(columnIndex));
    }

    @Override
    public E getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return toCodeValue(cs.getString(columnIndex));
    }

    /**
     * VxCodeValueType.valueOf 와 같이 빈 코드나 없는 코드는 null
     */
    private E toCodeValue(String code) {
        if (StringUtils.isBlank(code) || type.getEnumConstants() == null) {
            return null;
        }
        for (E value : type.getEnumConstants()) {
            if (code.equals(value.getCode())) {
                return value;
            }
        }
        return null;
    }
}
