/*
 * Binds configuration under vx.data.datasource: an enabled flag, a default data source name,
 * per-name data source settings, and switches for manual JNDI registration and separated MyBatis
 * scanning. Each map entry is a SourceProperties, which extends Spring Boot's DataSourceProperties
 * with free-form properties and MyBatis mapper settings. The bean class loader is stored when
 * Spring supplies it and pushed to the entries present then. afterPropertiesSet pushes it again
 * and runs each entry's inherited initialization, so entries bound after the loader arrived still
 * receive it.
 */
package me.vectorx.spring.data.datasource;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import lombok.Data;

import org.springframework.beans.factory.BeanClassLoaderAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

@ConfigurationProperties(VxMultiDataSourceProperties.PREFIX)
public class VxMultiDataSourceProperties implements BeanClassLoaderAware, EnvironmentAware, InitializingBean {

    public static final String PREFIX = "vx.data.datasource";
    /**
     * Placeholder expression resolving to the default-datasource-name key under the prefix, usable
     * in value injection.
     */
    public static final String DEFAULT_DATASOURCE_PROPERTY = "${vx.data.datasource.default-datasource-name}";

    private boolean enabled;

    /**
     * default datasource name
     */
    private String defaultDatasourceName;

    /**
     * 데이터 소스 명칭별 설정
     */
    private Map<String, SourceProperties> datasources = new HashMap<>();

    /**
     * tomcat 등으로 jndi 정의가 별도 필요할 경우 이 태그를 설정하면 된다.
     */
    private boolean manualRegisterJndiSource;

    /**
     * Mybatis 매퍼 스캔을 데이터 소스별로 분리해서 수행할지 여부
     */
    private boolean separatedMybatisScan;

    /**
     * Kept so afterPropertiesSet can hand the loader to entries bound after setBeanClassLoader
     * ran.
     */
    private ClassLoader beanClassLoader;

    public String getDefaultDatasourceName() {
        return defaultDatasourceName;
    }

    public void setDefaultDatasourceName(String defaultDatasourceName) {
        this.defaultDatasourceName = defaultDatasourceName;
    }

    public Map<String, SourceProperties> getDatasources() {
        return datasources;
    }

    public void setDatasources(Map<String, SourceProperties> datasources) {
        this.datasources = datasources;
    }

    public boolean getManualRegisterJndiSource() {
        return manualRegisterJndiSource;
    }

    public void setManualRegisterJndiSource(boolean manualRegisterJndiSource) {
        this.manualRegisterJndiSource = manualRegisterJndiSource;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSeparatedMybatisScan() {
        return separatedMybatisScan;
    }

    public void setSeparatedMybatisScan(boolean separatedMybatisScan) {
        this.separatedMybatisScan = separatedMybatisScan;
    }

    @Override
    public void setBeanClassLoader(ClassLoader classLoader) {
        this.beanClassLoader = classLoader;
        // Reaches only the entries present at this moment; an empty map makes this loop do
        // nothing.
        for (SourceProperties dataSource : datasources.values()) {
            dataSource.setBeanClassLoader(classLoader);
        }
    }

    /**
     * The environment is accepted and ignored.
     */
    @Override
    public void setEnvironment(Environment environment) {
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // The loader is set right before each entry's inherited initialization so that step sees
        // it; with no configured data sources nothing runs.
        for (SourceProperties dataSource : datasources.values()) {
            dataSource.setBeanClassLoader(beanClassLoader);
            dataSource.afterPropertiesSet();
        }
    }

    public static class SourceProperties extends DataSourceProperties {
        /**
         * LinkedHashMap keeps free-form properties in the order they are bound.
         */
        private Map<String, String> properties = new LinkedHashMap<>();
        /**
         * Starts as an empty instance, so getMybatis returns a usable object even with no mybatis
         * keys configured.
         */
        private Mybatis mybatis = new Mybatis();

        public Map<String, String> getProperties() {
            return properties;
        }

        public void setProperties(Map<String, String> properties) {
            this.properties = properties;
        }

        public Mybatis getMybatis() {
            return mybatis;
        }

        public void setMybatis(Mybatis mybatis) {
            this.mybatis = mybatis;
        }

        /**
         * Lombok Data generates accessors, equals, hashCode and toString for every field,
         * including the package-private configurationProperties.
         */
        @Data
        public static class Mybatis {
            private String basePackages;
            private String annotationClassName;
            private String markerInterfaceName;
            private String configLocation;
            private String[] mapperLocations;

            Properties configurationProperties;
        }
    }
}
