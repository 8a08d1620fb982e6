package me.vectorx.spring.autoconfigure.data;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

import me.vectorx.spring.core.vx.VxBasePackages;
import me.vectorx.spring.data.VxData;
import me.vectorx.spring.data.datasource.DataSourceAwareApplicationListener;
import me.vectorx.spring.data.datasource.VxDataSource;
import me.vectorx.spring.data.datasource.VxDataSourceNameContextHolder;
import me.vectorx.spring.data.datasource.VxDataSourceSet;
import me.vectorx.spring.data.datasource.VxMultiDataSourceInitializedEvent;
import me.vectorx.spring.data.datasource.VxMultiDataSourceProperties;
import me.vectorx.spring.data.datasource.VxMultiRoutingDataSource;
import me.vectorx.spring.data.datasource.aop.VxDataSourcePointcut;

import org.aopalliance.intercept.MethodInterceptor;
import org.springframework.aop.PointcutAdvisor;
import org.springframework.aop.support.AopUtils;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.DefaultSingletonBeanRegistry;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.annotation.AnnotatedElementUtils;

/**
 * 멀티 데이터소스 설정 (vx.data.datasource.*)
 * enabled=true 이면 이름별 데이터소스 빈과 이를 라우팅하는 기본 dataSource 를 만든다.
 * @VxDataSource 어드바이스와 DataSourceAware 리스너는 항상 등록된다.
 */
@Configuration
@ConditionalOnClass(VxData.class)
@EnableConfigurationProperties(VxMultiDataSourceProperties.class)
@AutoConfigureBefore(DataSourceAutoConfiguration.class)
public class VxMultiDataSourceAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    DataSourceAwareApplicationListener dataSourceAwareApplicationListener() {
        return new DataSourceAwareApplicationListener();
    }

    /**
     * @VxDataSource 가 붙은 메소드(클래스, 패키지) 실행 동안 데이터소스 명을 바꾼다.
     */
    @Bean
    PointcutAdvisor vxDataSourceAdvisor() {
        MethodInterceptor advice = invocation -> {
            Class<?> targetClass = invocation.getThis() != null ? AopUtils.getTargetClass(invocation.getThis()) : invocation.getMethod().getDeclaringClass();
            VxDataSource annotation = findAnnotation(invocation.getMethod(), targetClass);
            String currentDataSourceName = VxDataSourceNameContextHolder.getDataSourceName();
            try {
                VxDataSourceNameContextHolder.setDataSourceName(annotation != null ? annotation.value() : currentDataSourceName);
                return invocation.proceed();
            } finally {
                VxDataSourceNameContextHolder.setDataSourceName(currentDataSourceName);
            }
        };
        return new DefaultPointcutAdvisor(new VxDataSourcePointcut(VxBasePackages.asList()), advice);
    }

    private static VxDataSource findAnnotation(Method method, Class<?> targetClass) {
        VxDataSource annotation = AnnotatedElementUtils.findMergedAnnotation(AopUtils.getMostSpecificMethod(method, targetClass), VxDataSource.class);
        if (annotation == null) {
            annotation = AnnotatedElementUtils.findMergedAnnotation(targetClass, VxDataSource.class);
        }
        if (annotation == null && targetClass.getPackage() != null) {
            annotation = targetClass.getPackage().getAnnotation(VxDataSource.class);
        }
        return annotation;
    }

    @Configuration
    @ConditionalOnProperty(name = "vx.data.datasource.enabled", havingValue = "true")
    static class RoutingDataSourceConfiguration {

        /**
         * datasources 의 키가 데이터소스 빈 이름이 되고, default-datasource-name 이 기본 대상이 된다.
         */
        @Bean
        @Primary
        DataSource dataSource(VxMultiDataSourceProperties properties,
                              ConfigurableListableBeanFactory beanFactory,
                              ApplicationEventPublisher publisher) {
            Map<String, VxDataSourceSet> dataSourceSets = new LinkedHashMap<>();
            properties.getDatasources().forEach((name, sourceProperties) -> {
                DataSource dataSource = sourceProperties.initializeDataSourceBuilder().build();
                beanFactory.registerSingleton(name, dataSource);
                if (dataSource instanceof AutoCloseable && beanFactory instanceof DefaultSingletonBeanRegistry) {
                    ((DefaultSingletonBeanRegistry) beanFactory).registerDisposableBean(name, ((AutoCloseable) dataSource)::close);
                }
                dataSourceSets.put(name, new VxDataSourceSet(dataSource, sourceProperties));
            });

            VxMultiRoutingDataSource routingDataSource = new VxMultiRoutingDataSource();
            routingDataSource.setTargetDataSourceSet(dataSourceSets);
            VxDataSourceSet defaultSet = dataSourceSets.get(properties.getDefaultDatasourceName());
            if (defaultSet != null) {
                routingDataSource.setDefaultTargetDataSource(defaultSet.getDataSource());
            }
            routingDataSource.afterPropertiesSet();

            dataSourceSets.forEach((name, set) -> publisher.publishEvent(
                    new VxMultiDataSourceInitializedEvent(set.getDataSource(), name, set.getDataSourceProperties())));
            return routingDataSource;
        }
    }
}
