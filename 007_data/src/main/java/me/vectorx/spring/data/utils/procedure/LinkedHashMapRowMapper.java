/*
 * Same row mapping as HashMapRowMapper, but replacing the map factory keeps the keys in result-set
 * column order.
 */
package me.vectorx.spring.data.utils.procedure;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LinkedHashMapRowMapper extends HashMapRowMapper {
	public LinkedHashMapRowMapper() {
		super();
	}

	public LinkedHashMapRowMapper(List<VxProcedureCallOptions.KeyConverter> keyConverters) {
		super(keyConverters);
	}

	// use linkedHashMap
	@Override
	protected Map<String, Object> createMap() {
		return new LinkedHashMap<String, Object>();
	}
}
