/*
 * Sets up MyBatis beans when the VxDataMybatis class is on the classpath and
 * vx.data.mybatis.enabled is "true", ordered after the multi-data-source and language-driver
 * auto-configurations and before MyBatis's own auto-configuration. Two configurer beans are built
 * from bound properties and lazily resolved providers, a SqlSessionTemplate wraps the
 * SqlSessionFactory, and a statement executor wraps that template. Two ConfigurationCustomizer
 * beans change the MyBatis Configuration. One maps deserialization source class names to target
 * classes. The other adds camel-case map aliases and a VxCodeValueTypeHandler for every
 * VxCodeValueType subtype found by a classpath scan of the base packages.
 */
package me.vectorx.spring.autoconfigure.data;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.data.VxCodeValueType;
import me.vectorx.spring.core.vx.VxBasePackages;
import me.vectorx.spring.data.datasource.VxMultiDataSourceProperties;
import me.vectorx.spring.data.mybatis.VxDataMybatis;
import me.vectorx.spring.data.mybatis.config.DynamicMapperScanConfigurer;
import me.vectorx.spring.data.mybatis.config.DynamicSqlSessionFactoryConfigurer;
import me.vectorx.spring.data.mybatis.executor.VxMybatisStatementExecutor;
import me.vectorx.spring.data.mybatis.properties.VxDataMybatisProperties;
import me.vectorx.spring.data.mybatis.provider.VxMybatisVendorDatabaseIdProvider;
import me.vectorx.spring.data.mybatis.typehandler.VxCodeValueTypeHandler;
import me.vectorx.spring.data.mybatis.utils.VxCamelCaseMap;
import me.vectorx.spring.data.properties.VxDataProperties;
import me.vectorx.spring.mvc.VxWebServlet;
import me.vectorx.spring.mvc.converter.VxDeserializationTypeDefinition;
import me.vectorx.spring.mvc.converter.VxDeserializationTypeDefinitionProvider;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.mapping.DatabaseIdProvider;
import org.apache.ibatis.mapping.VendorDatabaseIdProvider;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.scripting.LanguageDriver;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.type.TypeHandler;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.boot.autoconfigure.ConfigurationCustomizer;
import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.mybatis.spring.boot.autoconfigure.MybatisLanguageDriverAutoConfiguration;
import org.mybatis.spring.boot.autoconfigure.MybatisProperties;
import org.reflections.Reflections;
import org.reflections.scanners.SubTypesScanner;
import org.reflections.scanners.TypeElementsScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@Slf4j
@Configuration
@ConditionalOnClass(VxDataMybatis.class)
@EnableConfigurationProperties({MybatisProperties.class, VxMultiDataSourceProperties.class, VxDataProperties.class, VxDataMybatisProperties.class})
@ConditionalOnProperty(value = {"vx.data.mybatis.enabled"}, havingValue = "true")
@AutoConfigureAfter({VxMultiDataSourceAutoConfiguration.class, MybatisLanguageDriverAutoConfiguration.class})
@AutoConfigureBefore(MybatisAutoConfiguration.class)
public class VxDataMybatisAutoConfiguration {

    @Bean
    DynamicMapperScanConfigurer dynamicMapperScanConfigurer(final VxMultiDataSourceProperties multiDataSourceProperties) {
        return new DynamicMapperScanConfigurer(multiDataSourceProperties);
    }

    // @DependsOn makes the container create the jasyptStringEncryptor bean before this one. The
    // ObjectProvider parameters defer their lookups until the configurer asks for them. The
    // scheduler is optional and is null when no bean with that qualifier exists.
    @Bean
    @DependsOn(value = "jasyptStringEncryptor")
    DynamicSqlSessionFactoryConfigurer dynamicSqlSessionFactoryConfigurer(final MybatisProperties properties,
                                                                          final VxDataProperties dataProperties,
                                                                          final VxDataMybatisProperties dataMybatisProperties,
                                                                          final ObjectProvider<DatabaseIdProvider> databaseIdProvider,
                                                                          final ObjectProvider<Interceptor[]> interceptorsProvider,
                                                                          final ObjectProvider<TypeHandler[]> typeHandlersProvider,
                                                                          final ObjectProvider<LanguageDriver[]> languageDriversProvider,
                                                                          final ObjectProvider<List<ConfigurationCustomizer>> configurationCustomizersProvider,
                                                                          final ObjectProvider<DataSource> dataSourceProvider,
                                                                          @Qualifier("loggingThreadPoolTaskScheduler") @Autowired(required = false) final ThreadPoolTaskScheduler loggingThreadPoolTaskScheduler) {
        return new DynamicSqlSessionFactoryConfigurer(properties, dataProperties, dataMybatisProperties, databaseIdProvider,
            interceptorsProvider,
                typeHandlersProvider,
                languageDriversProvider,
                configurationCustomizersProvider,
                dataSourceProvider, loggingThreadPoolTaskScheduler);
    }

    @Bean
    @ConditionalOnMissingBean
    VendorDatabaseIdProvider vendorDatabaseIdProvider() {
        return new VxMybatisVendorDatabaseIdProvider();
    }

    // Skipped when any SqlSessionTemplate bean is already defined. The SqlSessionFactory must
    // exist as a bean.
    @Bean
    @ConditionalOnMissingBean
    SqlSessionTemplate sqlSessionTemplate(final MybatisProperties properties,
                                          SqlSessionFactory sqlSessionFactory) {
        // With no executor type configured, the single-argument constructor falls back to the
        // factory configuration's default executor type.
        ExecutorType executorType = properties.getExecutorType();
        if (executorType != null) {
            return new SqlSessionTemplate(sqlSessionFactory, executorType);
        }
        return new SqlSessionTemplate(sqlSessionFactory);
    }

    // Shares the single SqlSessionTemplate bean, so statements run through the template's session
    // handling.
    @Bean
    @ConditionalOnMissingBean
    VxMybatisStatementExecutor statementExecutor(final SqlSessionTemplate sqlSessionTemplate) {
        return new VxMybatisStatementExecutor(sqlSessionTemplate);
    }

    // Created only when VxWebServlet is on the classpath and at least one
    // VxDeserializationTypeDefinitionProvider bean exists. Every such provider is injected as the
    // list.
    @Bean
    @ConditionalOnClass(value = VxWebServlet.class)
    @ConditionalOnBean(value = VxDeserializationTypeDefinitionProvider.class)
    ConfigurationCustomizer deserializationTypeDefinitionConfigurationCustomizer(final List<VxDeserializationTypeDefinitionProvider> typeDefinitionProviders) {
        return new ConfigurationCustomizer() {
            @Override
            public void customize(org.apache.ibatis.session.Configuration configuration) {
                for (VxDeserializationTypeDefinitionProvider typeDefinitionProvider : typeDefinitionProviders) {
                    for (VxDeserializationTypeDefinition<?, ?> def : typeDefinitionProvider.provide()) {
                        // The alias key is the source class's fully qualified name and the value
                        // is the target class, so a mapper that names the source type resolves to
                        // the target. For example, a resultType of a.B with target a.BImpl yields
                        // a.BImpl. MyBatis throws if the same alias is later bound to a different
                        // class, or if the target class cannot be loaded.
                        configuration.getTypeAliasRegistry().registerAlias(
                                def.getSourceClass().getName(), def.getTargetClass().getName()
                        );
                    }
                }
            }
        };
    }

    // Always registered, with no conditions. Runs once for each MyBatis Configuration the
    // customizers are applied to, repeating the classpath scan each time.
    @Bean
    ConfigurationCustomizer defaultTypeAliasConfigurationCustomizer() {
        return new ConfigurationCustomizer() {
            @Override
            public void customize(org.apache.ibatis.session.Configuration configuration) {
                // MyBatis lowercases alias keys, so both spellings share one key. Registering the
                // same class twice is accepted.
                configuration.getTypeAliasRegistry().registerAlias("camelCaseMap", VxCamelCaseMap.class.getName());
                configuration.getTypeAliasRegistry().registerAlias("CamelCaseMap", VxCamelCaseMap.class.getName());

                // A set, so a class found under more than one base package gets only one handler.
                Set<Class<?>> codeValueTypeClasses = new HashSet<>();
                VxBasePackages.asList().forEach(basePackage -> codeValueTypeClasses.addAll(getCodeValueClasses(basePackage)));

                codeValueTypeClasses.forEach(codeValueTypeClass -> {
                    log.info("add codeValueTypeHandler: {}", codeValueTypeClass.getName());
                    // Registering by Java type makes MyBatis use this handler for any parameter or
                    // result property of that exact class, with no per-mapping declaration needed.
                    configuration.getTypeHandlerRegistry().register(codeValueTypeClass, new VxCodeValueTypeHandler(codeValueTypeClass));
                });
            }

            // Returns the direct and indirect subtypes of VxCodeValueType seen in the scanned
            // resources.
            private Set<Class<? extends VxCodeValueType>> getCodeValueClasses(String basePackage) {
                // ClasspathHelper.forPackage returns the classpath roots that contain the package,
                // so whole jars or directories are read. The input filter keeps only .class
                // entries outside the auto-configuration package. With supertype expansion off,
                // only types inside the scanned roots are indexed.
                return new Reflections(new ConfigurationBuilder()
                        .setUrls(ClasspathHelper.forPackage(basePackage)) // URL 설정
                        .setScanners(
                                new SubTypesScanner() // Subclass Scanner
                                , new TypeElementsScanner().includeAnnotations(false).includeFields(false).includeMethods(false) // 클래스 Scanner
                        )
                        .setExpandSuperTypes(false)
                        .filterInputsBy((name) -> StringUtils.endsWith(name, ".class") && !StringUtils.startsWith(name, "me/vectorx/spring/autoconfigure/"))) // 패키지 필터
                        .getSubTypesOf(VxCodeValueType.class);
            }
        };
    }
}
