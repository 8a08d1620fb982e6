/*
 * Registers one JCacheCacheManager bean per configured Ehcache manager while bean definitions are
 * still being collected. It binds the vx properties from the Environment, takes the eh map from
 * the core cache section, and always adds the framework's vxEhCacheManager entry pointing at
 * classpath:/vx-ehcache.xml. For each entry it creates and initialises a JCacheManagerFactoryBean
 * itself and registers a bean definition that holds the resulting javax.cache manager under the
 * entry key, with a matching qualifier. It keeps each factory so destroy can close it. The
 * environment and context arrive through the Aware callbacks, which Spring calls before
 * postProcessBeanDefinitionRegistry.
 */
package me.vectorx.spring.core.cache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.core.properties.VxProperties;
import me.vectorx.spring.core.utils.VxEnvironmentUtils;

import org.springframework.beans.BeansException;
import org.springframework.beans.FatalBeanException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.AutowireCandidateQualifier;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.cache.jcache.JCacheCacheManager;
import org.springframework.cache.jcache.JCacheManagerFactoryBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

public class VxEhChacheMangerPostProcessor implements BeanDefinitionRegistryPostProcessor,
        ApplicationContextAware ,
        EnvironmentAware, DisposableBean {

    private Environment environment;

    /**
     * Factories built here live outside the container, so this list is how their managers get
     * closed on destroy.
     */
    private final List<JCacheManagerFactoryBean> factoryBeans = new ArrayList<>();

    private ApplicationContext applicationContext;

    /**
     * No work at the bean factory stage; everything happens during registry processing.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {

    }

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {

        VxProperties vxProperties = VxEnvironmentUtils.bindProperties(VxProperties.class, "vx", environment);
        Map<String, VxProperties.CoreInfo.CacheInfo.EhInfo> ehCacheConfig = null;
        // Missing vx, core or cache sections leave the map null, which the next step replaces with
        // an empty one.
        if ( vxProperties != null && vxProperties.getCore() != null && vxProperties.getCore().getCache() != null) {
            ehCacheConfig = vxProperties.getCore().getCache().getEh();
        }
        if (ehCacheConfig == null || ehCacheConfig.isEmpty()) {
            ehCacheConfig = new HashMap<>();
        }
        VxProperties.CoreInfo.CacheInfo.EhInfo defaultEhCacheProp = new VxProperties.CoreInfo.CacheInfo.EhInfo();
        defaultEhCacheProp.setConfigLocation("classpath:/vx-ehcache.xml");
        // Written after any user entries, so a configured entry with the same key is replaced by
        // the framework default. A non-empty bound map is modified in place.
        ehCacheConfig.put(VxCacheManagerSupport.FRAMEWORK_EH_CACHE_MANAGER_NAME, defaultEhCacheProp);

        for (Map.Entry<String, VxProperties.CoreInfo.CacheInfo.EhInfo> entry : ehCacheConfig.entrySet()) {
            String cacheMangerName = entry.getKey();
            VxProperties.CoreInfo.CacheInfo.EhInfo ehCacheProp = entry.getValue();
            JCacheManagerFactoryBean factoryBean = new JCacheManagerFactoryBean();
            // If the location cannot be resolved to a URI, registration fails.
            try {
                factoryBean.setCacheManagerUri(applicationContext.getResource(ehCacheProp.getConfigLocation()).getURI());
            } catch (IOException ex) {
                throw new FatalBeanException("Cannot resolve cache config location for " + cacheMangerName, ex);
            }

            // Creates the javax.cache manager now, so getObject below returns a live instance to
            // store in the definition.
            factoryBean.afterPropertiesSet();
            factoryBeans.add(factoryBean);

            GenericBeanDefinition beanDefinition = new GenericBeanDefinition();
            beanDefinition.setBeanClass(JCacheCacheManager.class);
            // The instance itself is the property value, so the registered JCacheCacheManager
            // wraps this exact manager.
            beanDefinition.getPropertyValues().add("cacheManager", factoryBean.getObject());
            // Lets injection points pick this manager with @Qualifier and the entry key, which is
            // also its bean name.
            beanDefinition.addQualifier(new AutowireCandidateQualifier(Qualifier.class, cacheMangerName));
            registry.registerBeanDefinition(cacheMangerName, beanDefinition);
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /**
     * Closes the manager of each factory built here and empties the list, so a second call does
     * nothing.
     */
    @Override
    public void destroy() {
        for (JCacheManagerFactoryBean factoryBean : factoryBeans) {
            factoryBean.destroy();
        }
        factoryBeans.clear();
    }
}
