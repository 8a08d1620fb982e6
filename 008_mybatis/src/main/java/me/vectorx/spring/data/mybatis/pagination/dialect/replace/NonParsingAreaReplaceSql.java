package me.vectorx.spring.data.mybatis.pagination.dialect.replace;

import me.vectorx.spring.data.mybatis.pagination.dialect.VxReplaceSql;

import org.apache.commons.lang3.StringUtils;

public class NonParsingAreaReplaceSql implements VxReplaceSql {

	private static final String NON_PARSING_AREA_TEXT = "/* non parsing area */";
	private static final String NON_PARSING_AREA_REPLACE_HOLDER = "/* [[[ non parsing area ]]] */";

	private String nonParsingAreaQuery = "";

	@Override
	public String replace(String sql) {

		int startIndex = -1;
		int endIndex = -1;

		if (sql.indexOf(NON_PARSING_AREA_TEXT) >= 0) {
			startIndex = sql.indexOf(NON_PARSING_AREA_TEXT);
			// The marker is 22 characters long, so markers at 10 and 40 give endIndex 62. With
			// only one marker, endIndex stays -1 and the SQL is returned unchanged.
			if (sql.indexOf(NON_PARSING_AREA_TEXT, startIndex + 1) > startIndex) {
				endIndex = sql.indexOf(NON_PARSING_AREA_TEXT, startIndex + 1) + NON_PARSING_AREA_TEXT.length();
			}
		}

		if (startIndex >= 0 && endIndex >= 0) {
			nonParsingAreaQuery = sql.substring(startIndex, endIndex);
			String parseSql = startIndex == 0 ? "" : sql.substring(0, startIndex);
			parseSql += NON_PARSING_AREA_REPLACE_HOLDER + sql.substring(endIndex);

			return parseSql;
		}

		return sql;
	}

	@Override
	public String restore(String sql) {
		if (StringUtils.isEmpty(nonParsingAreaQuery)) {
			return sql;
		}

		if (StringUtils.contains(sql, NON_PARSING_AREA_REPLACE_HOLDER)) {
			return sql.replace(NON_PARSING_AREA_REPLACE_HOLDER, nonParsingAreaQuery);
		}

		// If the placeholder is gone from the SQL, the saved text is put in front instead.
		return nonParsingAreaQuery + sql;
	}

}
