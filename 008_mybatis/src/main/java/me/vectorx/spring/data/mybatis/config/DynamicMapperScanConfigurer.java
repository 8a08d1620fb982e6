/*
 * Registers one MyBatis `MapperScannerConfigurer` bean definition per configured datasource, or a
 * single one, while Spring is still collecting bean definitions. Spring calls `setEnvironment`
 * first, and `postProcessBeanDefinitionRegistry` needs that environment to re-bind the datasource
 * properties. Each scanner points by name at a session factory, "sqlSessionFactory" for the
 * default and "sqlSessionFactory-<key>" for the others. These names must match the ones
 * `DynamicSqlSessionFactoryConfigurer` registers.
 */
package me.vectorx.spring.data.mybatis.config;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxEnvironmentUtils;
import me.vectorx.spring.core.utils.VxReflectionUtils;
import me.vectorx.spring.core.vx.VxBasePackages;
import me.vectorx.spring.data.datasource.VxMultiDataSourceProperties;
import me.vectorx.spring.data.datasource.VxMultiDataSourceProperties.SourceProperties;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.annotations.Mapper;
import org.mybatis.spring.mapper.MapperScannerConfigurer;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.boot.context.properties.bind.handler.IgnoreErrorsBindHandler;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.util.Assert;

@Slf4j
public class DynamicMapperScanConfigurer implements BeanDefinitionRegistryPostProcessor, EnvironmentAware {

    /**
     * Prefix of the session factory bean name. Non-default datasources add "-<key>" to it, the
     * same rule `DynamicSqlSessionFactoryConfigurer` uses when it names the factories it
     * registers.
     */
    private static final String SQL_SESSION_FACTORY_BEAN_NAME = "sqlSessionFactory";
    private static final String SQL_SESSION_TEMPLATE_BEAN_NAME = "sqlSessionTemplate";

    /**
     * The constructor value is only the starting object. `postProcessBeanDefinitionRegistry`
     * replaces it with the result of binding the environment onto it.
     */
    private VxMultiDataSourceProperties multiDataSourceProperties;

    /**
     * Set by Spring through `setEnvironment`, and it must be set before the registry callback
     * runs.
     */
    private Environment environment;

    public DynamicMapperScanConfigurer(VxMultiDataSourceProperties multiDataSourceProperties) {
        this.multiDataSourceProperties = multiDataSourceProperties;
    }

    /**
     * All the work happens at the registry stage, so this later callback has nothing to do.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        // Binds the "vx.data.datasource" settings from the environment. `IgnoreErrorsBindHandler`
        // skips values that fail to bind instead of aborting startup.
        multiDataSourceProperties = VxEnvironmentUtils.bindProperties(
                multiDataSourceProperties,
                "vx.data.datasource",
                environment,
                new IgnoreErrorsBindHandler()
        );

        if (multiDataSourceProperties.isSeparatedMybatisScan()) {
            for (Map.Entry<String, SourceProperties> e : multiDataSourceProperties.getDatasources().entrySet()) {
                SourceProperties.Mybatis mybatisProp = e.getValue().getMybatis();

                // In separated mode every datasource must name its base packages; a blank value
                // throws `IllegalArgumentException` and stops the context.
                Assert.hasText(mybatisProp.getBasePackages(),
                        "dataSource configuration need base package property when use mapper scanning.");

                String basePackage = mybatisProp.getBasePackages();
                // Example: default name "main" with keys "main" and "report". The "main" scanner
                // gets bean name suffix "", scans "<pkgs>,me.vectorx.spring" and filters on
                // `@Mapper`. The "report" scanner gets suffix "-report" and filters on its
                // configured annotation.
                final boolean isDefault = multiDataSourceProperties.getDefaultDatasourceName().equals(e.getKey());
                // Only the default datasource also scans me.vectorx.spring, so mappers in that
                // package bind to the default session factory.
                if (isDefault) {
                    basePackage += ",me.vectorx.spring";
                }

                // The scanner bean name carries the datasource key, so each map entry gets its own
                // definition.
                registry.registerBeanDefinition("mapperScannerConfigurer-" + e.getKey(), crateMapperScannerConfigurerDefinition(
                        registry,
                        isDefault ? "" : "-" + e.getKey(),
                        basePackage,
                        isDefault ? Mapper.class.getName() : mybatisProp.getAnnotationClassName(),
                        mybatisProp.getMarkerInterfaceName(),
                        isDefault
                ));

                log.info("register mapperScannerConfigurer-{} : {}", e.getKey(), basePackage);
            }

        }
        else {
            // Without separated scanning, one scanner covers all `VxBasePackages` joined by
            // commas. It filters on `@Mapper` with no marker interface and uses the plain
            // "sqlSessionFactory".
            registry.registerBeanDefinition("mapperScannerConfigurer", crateMapperScannerConfigurerDefinition(
                    registry,
                    "",
                    String.join(",", VxBasePackages.get()),
                    Mapper.class.getName(),
                    null,
                    true
            ));

            log.info("register mapperScannerConfigurer : {}", String.join(",", VxBasePackages.get()));

        }

    }

    /**
     * A null or empty annotation or marker name becomes null, so the scanner does not filter on
     * it. A non-empty name is turned into a `Class` by `VxReflectionUtils.getClass`.
     * `processPropertyPlaceHolders` false makes the scanner use these values as given.
     */
    private BeanDefinition crateMapperScannerConfigurerDefinition(
            BeanDefinitionRegistry registry,
            String beanNameSuffix,
            String basePackages,
            String annotationClassName,
            String markerInterfaceName,
            boolean isDefault
    ) {
        // The factory is referenced by bean name rather than by instance, so it only has to be
        // resolvable when the mappers themselves are created.
        BeanDefinitionBuilder bdb = BeanDefinitionBuilder.rootBeanDefinition(MapperScannerConfigurer.class)
                .addPropertyValue("sqlSessionFactoryBeanName", SQL_SESSION_FACTORY_BEAN_NAME + beanNameSuffix);

        bdb.addPropertyValue("basePackage", basePackages)
                .addPropertyValue("annotationClass", StringUtils.isEmpty(annotationClassName) ? null : VxReflectionUtils.getClass(annotationClassName))
                .addPropertyValue("markerInterface", StringUtils.isEmpty(markerInterfaceName) ? null : VxReflectionUtils.getClass(markerInterfaceName))
                .addPropertyValue("processPropertyPlaceHolders", false);

        return bdb.getBeanDefinition();
    }

    /**
     * Stores the environment that the registry callback needs for property binding.
     */
    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }
}
