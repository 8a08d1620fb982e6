/*
 * Turns each JDBC result row into a map from column label to value. Each label passes through the
 * key converters in list order, each converter getting the previous one's output, and createMap
 * lets subclasses choose the map type.
 */
package me.vectorx.spring.data.utils.procedure;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.JdbcUtils;

public class HashMapRowMapper implements RowMapper<Map<String, Object>> {
	private List<VxProcedureCallOptions.KeyConverter> keyConverters;

	public HashMapRowMapper() {
		super();
	}

	public HashMapRowMapper(List<VxProcedureCallOptions.KeyConverter> keyConverters) {
		super();
		this.keyConverters = keyConverters;
	}

	protected Map<String, Object> createMap() {
		return new HashMap<String, Object>();
	}

	@Override
	public Map<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		int col = meta.getColumnCount();
		Map<String, Object> result = createMap();
		for (int i = 1; i <= col; i++) {
			// lookupColumnName prefers the column label and falls back to the column name. If two
			// columns end up with the same key, the later column's value overwrites the earlier
			// one.
			String key = JdbcUtils.lookupColumnName(meta, i);
			// key converter
			if (CollectionUtils.isNotEmpty(keyConverters)) {
				for (int j = 0; j < keyConverters.size(); j++) {
					key = keyConverters.get(j).convert(key);
				}
			}
			result.put(key, rs.getObject(i));
		}
		return result;
	}

	public List<VxProcedureCallOptions.KeyConverter> getKeyConverters() {
		return keyConverters;
	}

	public void setKeyConverters(List<VxProcedureCallOptions.KeyConverter> keyConverters) {
		this.keyConverters = keyConverters;
	}
}
