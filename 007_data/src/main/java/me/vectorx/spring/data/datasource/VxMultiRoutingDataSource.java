/*
 * Routes JDBC calls to one of several named data sources. setTargetDataSourceSet registers each
 * set's DataSource with the Spring routing base under its map key. On each connection request, the
 * lookup key comes from VxDataSourceNameContextHolder. The set map must be assigned before the
 * base class's afterPropertiesSet resolves the targets.
 */
package me.vectorx.spring.data.datasource;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 멀티 데이터소스를 지원하기 위한 클래스
 *
 */
public class VxMultiRoutingDataSource extends AbstractRoutingDataSource {

	private Map<String, VxDataSourceSet> targetDataSourceSet;

	@Override
	protected Object determineCurrentLookupKey() {
		return VxDataSourceNameContextHolder.getDataSourceName();
	}

	public void setTargetDataSourceSet(Map<String, VxDataSourceSet> targetDataSourceSet) {
		Map<Object, Object> targetDataSources = new HashMap<>();
		for (Map.Entry<String, VxDataSourceSet> entry : targetDataSourceSet.entrySet()) {
			targetDataSources.put(entry.getKey(), entry.getValue().getDataSource());
		}
		super.setTargetDataSources(targetDataSources);
		this.targetDataSourceSet = targetDataSourceSet;
	}

	public Map<String, VxDataSourceSet> getTargetDataSourceSet() {
		return this.targetDataSourceSet;
	}

	/**
	 * Reads only the stored set map, not the targets Spring resolved; both the name "vx" and any
	 * unregistered name return null.
	 */
	public DataSource determineTargetDataSource(String dataSourceName) {
		if ("vx".equals(dataSourceName)) {
			return null;
		}
		if (targetDataSourceSet.containsKey(dataSourceName) == false) {
			return null;
		}
		return targetDataSourceSet.get(dataSourceName).getDataSource();	
	}
}
