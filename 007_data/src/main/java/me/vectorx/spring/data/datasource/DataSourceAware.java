package me.vectorx.spring.data.datasource;

import javax.sql.DataSource;

import org.springframework.beans.factory.Aware;

/**
 * 스프링 컨테이너에서 관리되는 빈에 데이터 소스 설정이 필요한 경우를 위한 룰 정의
 * 이 인터페이스를 구현한 빈의 경우, 컨텍스트 로딩이 완료된 이후 데이터 소스를 설정하게 된다.
 *
 * @see DataSourceAwareApplicationListener
 */
public interface DataSourceAware extends Aware {

    /**
     * Called on each context refresh, and only when a DataSource bean exists.
     */
    void setDataSource(DataSource dataSource);
}
