package me.vectorx.spring.data.datasource;

import java.util.Collection;

import javax.sql.DataSource;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * 이 {@link ApplicationListener} 는 컨텍스트 갱신 시점에 등록된 {@link DataSourceAware} 빈들에 데이터 소스를 설정한다.
 * 데이터 소스 빈이 없으면 아무것도 처리하지 않는다.
 */
public class DataSourceAwareApplicationListener implements ApplicationListener<ContextRefreshedEvent> {

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        DataSource dataSource = VxApplicationContextProvider.getBeanSafety(DataSource.class);

        // A null result is treated as having no DataSource bean, and then no DataSourceAware bean
        // is touched.
        if (dataSource != null) {
            Collection<DataSourceAware> dataSourceAwares = VxApplicationContextProvider.getBeanCollection(DataSourceAware.class);
            dataSourceAwares.forEach(dataSourceAware -> dataSourceAware.setDataSource(dataSource));
        }
    }
}
