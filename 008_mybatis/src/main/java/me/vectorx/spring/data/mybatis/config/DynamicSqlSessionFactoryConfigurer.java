/*
 * Adds `SqlSessionFactoryBean` definitions to the bean factory at runtime: one for the primary
 * `DataSource`, or one per configured datasource when mapper scanning is separated. `init` does
 * the work and is called from each aware setter and whenever a `MapperFactoryBean` definition is
 * merged. It does nothing until the bean factory, resource loader and environment are all set, and
 * names already registered are skipped, so repeated calls are harmless. Each factory gets its own
 * `Configuration` carrying the vx interceptors and settings from the "mybatis", "vx.data" and
 * "vx.data.mybatis" properties. It also gets mapper XML resources that are resolved, filtered and
 * deduplicated. Factory names follow the "sqlSessionFactory[-key]" rule shared with
 * `DynamicMapperScanConfigurer`.
 */
package me.vectorx.spring.data.mybatis.config;

import java.beans.FeatureDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxEnvironmentUtils;
import me.vectorx.spring.core.utils.VxFileUtils;
import me.vectorx.spring.data.datasource.VxMultiDataSourceProperties;
import me.vectorx.spring.data.datasource.VxMultiDataSourceProperties.SourceProperties;
import me.vectorx.spring.data.mybatis.interceptor.VxMybatisLoggingInterceptor;
import me.vectorx.spring.data.mybatis.interceptor.VxMybatisPaginationInterceptor;
import me.vectorx.spring.data.mybatis.interceptor.VxMybatisParameterModifierInterceptor;
import me.vectorx.spring.data.mybatis.interceptor.VxMybatisStatementIdInterceptor;
import me.vectorx.spring.data.mybatis.pagination.dialect.VxMultiRoutingDataSourceDialect;
import me.vectorx.spring.data.mybatis.properties.VxDataMybatisProperties;
import me.vectorx.spring.data.properties.VxDataProperties;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.mapping.DatabaseIdProvider;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.scripting.LanguageDriver;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.TypeHandler;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.boot.autoconfigure.ConfigurationCustomizer;
import org.mybatis.spring.boot.autoconfigure.MybatisProperties;
import org.mybatis.spring.boot.autoconfigure.SpringBootVFS;
import org.mybatis.spring.mapper.MapperFactoryBean;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.AutowireCandidateQualifier;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.MergedBeanDefinitionPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.boot.context.properties.bind.handler.IgnoreErrorsBindHandler;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;
import org.springframework.core.env.Environment;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.UrlResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;

@Slf4j
public class DynamicSqlSessionFactoryConfigurer implements BeanPostProcessor, PriorityOrdered, MergedBeanDefinitionPostProcessor, BeanFactoryAware, ResourceLoaderAware, EnvironmentAware {

    private static final ResourcePatternResolver resourceResolver = new PathMatchingResourcePatternResolver();

    /**
     * These three are filled by the aware callbacks, and `init` waits until all of them are
     * non-null.
     */
    private BeanFactory beanFactory;
    private ResourceLoader resourceLoader;
    private Environment environment;

    /**
     * These property objects are re-bound from the environment on every factory registration, not
     * only in the constructor.
     */
    private MybatisProperties mybatisProperties;
    private VxDataProperties dataProperties;
    private VxDataMybatisProperties dataMybatisProperties;

    /**
     * Each of these is resolved once in the constructor and is null when no matching bean is
     * available; later checks treat null as "not configured".
     */
    private DatabaseIdProvider databaseId;
    private Interceptor[] interceptors;
    private TypeHandler[] typeHandlers;
    private LanguageDriver[] languageDrivers;

    private List<ConfigurationCustomizer> configurationCustomizers;
    /**
     * Optional, so it may be null; it is only passed to the logging interceptor.
     */
    private ThreadPoolTaskScheduler loggingThreadPoolTaskScheduler;

    /**
     * Used only in non-separated mode; separated mode looks each `DataSource` up by its datasource
     * key.
     */
    private ObjectProvider<DataSource> dataSourceProvider;

    public DynamicSqlSessionFactoryConfigurer(
            MybatisProperties mybatisProperties,
            VxDataProperties dataProperties,
            VxDataMybatisProperties dataMybatisProperties,
            ObjectProvider<DatabaseIdProvider> databaseIdProvider,
            ObjectProvider<Interceptor[]> interceptorsProvider,
            ObjectProvider<TypeHandler[]> typeHandlersProvider,
            ObjectProvider<LanguageDriver[]> languageDriversProvider,
            ObjectProvider<List<ConfigurationCustomizer>> configurationCustomizersProvider,
            ObjectProvider<DataSource> dataSourceProvider,
            @Autowired(required = false) @Qualifier("loggingThreadPoolTaskScheduler") ThreadPoolTaskScheduler loggingThreadPoolTaskScheduler) {
        this.mybatisProperties = mybatisProperties;
        this.dataProperties = dataProperties;
        this.dataMybatisProperties = dataMybatisProperties;
        this.databaseId = databaseIdProvider.getIfAvailable();
        this.interceptors = interceptorsProvider.getIfAvailable();
        this.typeHandlers = typeHandlersProvider.getIfAvailable();
        this.languageDrivers = languageDriversProvider.getIfAvailable();
        this.configurationCustomizers = configurationCustomizersProvider.getIfAvailable();
        this.loggingThreadPoolTaskScheduler = loggingThreadPoolTaskScheduler;

        this.dataSourceProvider = dataSourceProvider;
    }

    /**
     * Highest precedence plus one, so this post-processor runs ahead of ordinary ordered ones and
     * its merged-definition callback fires early.
     */
    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE + 1;
    }

    /**
     * Runs up to four times during startup. Any exception from registration is logged and
     * swallowed, so a failing datasource leaves no factory registered but does not abort startup
     * here.
     */
    public void init() {
        if (beanFactory == null || resourceLoader == null || environment == null) {
            return;
        }

        try {
            registerDynamicSqlSessionFactoryBean();
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Mapper beans are `MapperFactoryBean`s that need a session factory. Registering the factories
     * when such a definition is merged puts them in place before any mapper is instantiated.
     */
    @Override
    public void postProcessMergedBeanDefinition(RootBeanDefinition beanDefinition, Class<?> beanType, String beanName) {
        if (MapperFactoryBean.class.isAssignableFrom(beanType)) {
            init();

        }
    }

    /**
     * Reads the `VxMultiDataSourceProperties` bean to choose the mode. In non-separated mode one
     * factory is built from whatever `DataSource` the provider gives, with `isDefault` true, so it
     * is named "sqlSessionFactory".
     */
    private void registerDynamicSqlSessionFactoryBean() throws Exception {
        VxMultiDataSourceProperties multiDataSourceProperties = beanFactory.getBean(VxMultiDataSourceProperties.class);

        if (!multiDataSourceProperties.isSeparatedMybatisScan()) {
            DataSource dataSource = dataSourceProvider.getIfAvailable();
            registerSqlSessionFactoryBean(
                    dataSource,
                    null,
                    true,
                    null
            );

        }
        else {
            for (Map.Entry<String, SourceProperties> e : multiDataSourceProperties.getDatasources().entrySet()) {
                SourceProperties.Mybatis mybatisProp = e.getValue().getMybatis();
                // Each datasource key is also expected to be the bean name of a `DataSource`.
                DataSource dataSource = beanFactory.getBean(e.getKey(), DataSource.class);

                Assert.notNull(dataSource, "dataSource name" + e.getKey() + " have to not be null");

                registerSqlSessionFactoryBean(
                        dataSource,
                        e.getKey(),
                        multiDataSourceProperties.getDefaultDatasourceName().equals(e.getKey()),
                        mybatisProp
                );

            }

        }

    }


    /**
     * `mybatisProp` is null in non-separated mode. The global mybatis config location and
     * configuration properties are then used, and mapper locations come from the global settings
     * only.
     */
    private void registerSqlSessionFactoryBean(
            DataSource dataSource,
            String dataSourceBeanName,
            boolean isDefault,
            SourceProperties.Mybatis mybatisProp
    ) throws Exception {
        // The "mybatis" binding ignores bind errors, but the other two use the default handler.
        // Their failures throw and end up logged by `init`.
        mybatisProperties = VxEnvironmentUtils.bindProperties(mybatisProperties, "mybatis", environment, new IgnoreErrorsBindHandler());
        dataProperties = VxEnvironmentUtils.bindProperties(dataProperties, "vx.data", environment);
        dataMybatisProperties = VxEnvironmentUtils.bindProperties(dataMybatisProperties, "vx.data.mybatis", environment);

        BeanDefinitionRegistry registry = (BeanDefinitionRegistry) beanFactory;
        // Example: key "report" that is not the default gives "sqlSessionFactory-report"; the
        // default key, or a null or blank key, gives "sqlSessionFactory".
        String beanName = "sqlSessionFactory" + ((StringUtils.isNotBlank(dataSourceBeanName) && !isDefault) ? "-" + dataSourceBeanName : "");

        // An existing definition with this name is kept as is; this also makes repeated `init`
        // calls register each factory only once.
        if (registry.containsBeanDefinition(beanName)) {
            return;
        }

        // The `DataSource` instance itself is set as the property value, not a bean reference.
        BeanDefinitionBuilder sqlSessionFactoryBuilder = BeanDefinitionBuilder
                .rootBeanDefinition(SqlSessionFactoryBean.class)
                .addPropertyValue("dataSource", dataSource)
                .addPropertyValue("vfs", SpringBootVFS.class);

        // A fresh `Configuration` per factory, so the interceptors added below belong to this
        // factory only.
        Configuration configuration = createConfiguration();
        sqlSessionFactoryBuilder.addPropertyValue("configuration", configuration);

        // vx logging
        if (dataProperties.getLogging().getQuery().getEnabled()) {
            // MyBatis wraps targets in the order interceptors are added, so each later one is an
            // outer layer. The statement-id interceptor added last therefore wraps outermost.
            configuration.addInterceptor(new VxMybatisLoggingInterceptor(dataProperties, loggingThreadPoolTaskScheduler));
        }

        // vx pagination
        VxMybatisPaginationInterceptor paginationInterceptor = new VxMybatisPaginationInterceptor();
        // The dialect is given as a class name, and the multi-routing dialect is used whatever the
        // datasource.
        paginationInterceptor.setDialectClass(VxMultiRoutingDataSourceDialect.class.getName());
        configuration.addInterceptor(paginationInterceptor);

        // vx mybatis parameter
        configuration.addInterceptor(new VxMybatisParameterModifierInterceptor());

        // vx mybatis statementId
        configuration.addInterceptor(new VxMybatisStatementIdInterceptor());

        // In separated mode the per-datasource value is used even when blank; the global location
        // is used only when `mybatisProp` is null.
        String configLocation = mybatisProp != null ? mybatisProp.getConfigLocation() : mybatisProperties.getConfigLocation();
        if (StringUtils.isNotBlank(configLocation)) {
            sqlSessionFactoryBuilder.addPropertyValue("configLocation", resourceLoader.getResource(configLocation));
        }

        Properties configurationProperties = mybatisProp != null ? mybatisProp.getConfigurationProperties() : mybatisProperties.getConfigurationProperties();
        if (configurationProperties != null) {
            sqlSessionFactoryBuilder.addPropertyValue("configurationProperties", configurationProperties);
        }

        // Spring-provided `Interceptor` beans are passed as plugins, on top of the vx interceptors
        // already in the configuration.
        if (!ObjectUtils.isEmpty(this.interceptors)) {
            sqlSessionFactoryBuilder.addPropertyValue("plugins", this.interceptors);
        }

        if (this.databaseId != null) {
            sqlSessionFactoryBuilder.addPropertyValue("databaseIdProvider", this.databaseId);
            // The database id is computed here against this factory's own `DataSource` and stored
            // on the configuration.
            configuration.setDatabaseId(this.databaseId.getDatabaseId(dataSource));

        }

        // Type aliases, the alias super type and type handlers always come from the global mybatis
        // properties, so every factory shares them.
        if (StringUtils.isNotBlank(this.mybatisProperties.getTypeAliasesPackage())) {
            sqlSessionFactoryBuilder.addPropertyValue("typeAliasesPackage", this.mybatisProperties.getTypeAliasesPackage());
        }

        if (this.mybatisProperties.getTypeAliasesSuperType() != null) {
            sqlSessionFactoryBuilder.addPropertyValue("typeAliasesSuperType", this.mybatisProperties.getTypeAliasesSuperType());
        }

        if (StringUtils.isNotBlank(this.mybatisProperties.getTypeHandlersPackage())) {
            sqlSessionFactoryBuilder.addPropertyValue("typeHandlersPackage", this.mybatisProperties.getTypeHandlersPackage());
        }

        if (!ObjectUtils.isEmpty(this.typeHandlers)) {
            sqlSessionFactoryBuilder.addPropertyValue("typeHandlers", this.typeHandlers);
        }

        String[] mapperLocations = mybatisProp != null ? mybatisProp.getMapperLocations() : new String[0];
        if (isDefault && this.mybatisProperties.getMapperLocations() != null) {
            mapperLocations = ArrayUtils.addAll(mapperLocations, this.mybatisProperties.getMapperLocations());
        }

        // Patterns are expanded first, then excluded or duplicate paths are filtered out; an empty
        // result leaves `mapperLocations` unset.
        Resource[] resolvedMapperLocations = excldueMapperLocations(resolveMapperLocations(mapperLocations));
        if (!ObjectUtils.isEmpty(resolvedMapperLocations)) {
            sqlSessionFactoryBuilder.addPropertyValue("mapperLocations", resolvedMapperLocations);
        }

        // The bean's property names are read reflectively, so the scripting-driver properties are
        // only set if this `SqlSessionFactoryBean` has them.
        Set<String> factoryPropertyNames = Stream.of(
                new BeanWrapperImpl(SqlSessionFactoryBean.class).getPropertyDescriptors()
        ).map(FeatureDescriptor::getName).collect(Collectors.toSet());

        Class<? extends LanguageDriver> defaultLanguageDriver = this.mybatisProperties.getDefaultScriptingLanguageDriver();
        if (factoryPropertyNames.contains("scriptingLanguageDrivers") && !ObjectUtils.isEmpty(this.languageDrivers)) {
            sqlSessionFactoryBuilder.addPropertyValue("scriptingLanguageDrivers", this.languageDrivers);

            // When no default driver is configured and exactly one driver bean exists, that
            // driver's class becomes the default.
            if (defaultLanguageDriver == null && this.languageDrivers.length == 1) {
                defaultLanguageDriver = this.languageDrivers[0].getClass();
            }
        }
        if (factoryPropertyNames.contains("defaultScriptingLanguageDriver")) {
            // This can set null, which leaves the factory's own default in effect.
            sqlSessionFactoryBuilder.addPropertyValue("defaultScriptingLanguageDriver", defaultLanguageDriver);
        }

        AbstractBeanDefinition bdb = sqlSessionFactoryBuilder.getBeanDefinition();
        // The default factory is marked primary. Each factory's qualifier equals its bean name, so
        // `@Qualifier("sqlSessionFactory-report")` selects that one.
        bdb.setPrimary(isDefault);
        bdb.addQualifier(new AutowireCandidateQualifier(Qualifier.class, beanName));

        registry.registerBeanDefinition(beanName, bdb);

        // Logs the location patterns, not the resolved resources.
        log.info("register mybatis SqlSessionFactory : {} / {}", beanName, mapperLocations);
    }

    /**
     * A null array counts as empty; each pattern expands to zero or more resources, all flattened
     * into one array in pattern order.
     */
    private Resource[] resolveMapperLocations(String[] mapperLocations) {
        return Stream.of(Optional.ofNullable(mapperLocations).orElse(new String[0]))
                .flatMap((location) -> Stream.of(getResources(location)))
                .toArray(Resource[]::new);
    }

    /**
     * A pattern that throws `IOException` gives no resources, so it is dropped without an error.
     */
    private Resource[] getResources(String location) {
        try {
            return resourceResolver.getResources(location);
        }
        catch (IOException e) {
            return new Resource[0];
        }
    }

    /**
     * Copies the bound "mybatis.configuration" values into a new `Configuration`. It then forces
     * `jdbcTypeForNull` to `NULL`, and customizers run last, so they can override both.
     */
    private Configuration createConfiguration() throws IllegalAccessException, InvocationTargetException {
        Configuration configuration = new org.apache.ibatis.session.Configuration();
        if (this.mybatisProperties.getConfiguration() != null) {
            BeanUtils.copyProperties(this.mybatisProperties.getConfiguration(), configuration);
        }

        configuration.setJdbcTypeForNull(JdbcType.NULL);
        if (configuration != null && !CollectionUtils.isEmpty(this.configurationCustomizers)) {
            for (ConfigurationCustomizer customizer : this.configurationCustomizers) {
                customizer.customize(configuration);
            }

        }
        return configuration;
    }

    /**
     * Keeps the input order and drops a resource whose path matches an exclude pattern or was
     * already seen. Example: one XML found through two patterns is kept once. Resources with no
     * readable path, and all resources when no exclude patterns are set, pass through unchanged
     * and are not deduplicated.
     */
    private Resource[] excldueMapperLocations(Resource[] resources) {
        Set<String> includedPathSet = new HashSet<>();
        List<Resource> includedResource = new LinkedList<>();
        for (Resource resource : resources) {
            String path = null;

            if (resource instanceof FileSystemResource) {
                FileSystemResource fileResource = (FileSystemResource) resource;
                path = fileResource.getPath();

            }

            else if (resource instanceof UrlResource) {
                UrlResource urlResource = (UrlResource) resource;
                // For a jar entry "jar:file:/app.jar!/mapper/A.xml" the URL path is
                // "file:/app.jar!/mapper/A.xml", and that is the string matched and deduplicated.
                path = urlResource.getURL().getPath();

            }

            if (StringUtils.isNotBlank(path) && dataMybatisProperties.getExcludeMapperLocationPatterns() != null) {
                if (VxFileUtils.matchPathAntPattern(path, dataMybatisProperties.getExcludeMapperLocationPatterns())
                        || includedPathSet.contains(path)) {
                    continue;
                }
                else {
                    includedPathSet.add(path);
                }
            }

            includedResource.add(resource);
        }

        return includedResource.toArray(new Resource[0]);
    }

    /**
     * Each setter stores its value and calls `init`; whichever of the three arrives last triggers
     * the registration.
     */
    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
        init();
    }

    @Override
    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
        init();
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
        init();
    }
}
