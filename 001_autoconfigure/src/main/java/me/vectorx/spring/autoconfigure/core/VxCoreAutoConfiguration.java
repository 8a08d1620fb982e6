/*
 * Core auto-configuration, applied at highest precedence and ahead of the validation
 * auto-configuration: it binds VxProperties, turns on caching and class-based AspectJ proxies, and
 * registers the static-access providers and a Jackson module. Nested configurations add a primary
 * cache manager built from VxProperties, an EhCache post-processor, and a validation message
 * source that merges user bundles with the framework's YAML bundle and Hibernate Validator's
 * messages. When vx.core.validation.use-framework-validator is true, a validator wired to such a
 * message source is registered too, and Boot's default validator, conditional on a missing one,
 * then backs off.
 */
package me.vectorx.spring.autoconfigure.core;

import dev.akkinoc.util.YamlResourceBundle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import me.vectorx.spring.core.cache.VxCacheManager;
import me.vectorx.spring.core.cache.VxEhChacheMangerPostProcessor;
import me.vectorx.spring.core.message.VxMessageContext;
import me.vectorx.spring.core.properties.VxProperties;
import me.vectorx.spring.core.properties.VxPropertyFileType;
import me.vectorx.spring.core.utils.data.jackson.CodeValueTypeModule;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.core.utils.spring.VxEmbeddedValueResolverProvider;
import me.vectorx.spring.core.utils.spring.VxResourceLoaderProvider;

import org.springframework.beans.BeanInstantiationException;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.validation.ValidationAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Primary;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;

/**
 * vxframework - core auto configuration
 * from {@link VxProperties}
 */
@Configuration(proxyBeanMethods = false)
@EnableConfigurationProperties({VxProperties.class})
@EnableCaching
@EnableAspectJAutoProxy(proxyTargetClass = true)
@AutoConfigureBefore(
        ValidationAutoConfiguration.class
)
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE)
public class VxCoreAutoConfiguration {

    // Highest-precedence order only affects where this bean sits when beans of its type are
    // collected into an ordered list; it does not set a creation order.
    @Bean
    @Order(Ordered.HIGHEST_PRECEDENCE)
    VxApplicationContextProvider applicationContextProvider() {
        return new VxApplicationContextProvider();
    }

    @Bean
    VxEmbeddedValueResolverProvider embeddedValueResolverProvider() {
        return new VxEmbeddedValueResolverProvider();
    }

    @Bean
    VxResourceLoaderProvider resourceLoaderProvider() {
        return new VxResourceLoaderProvider();
    }

    // Backs off when a CodeValueTypeModule bean is already defined, so an application can supply
    // its own.
    @Bean
    @ConditionalOnMissingBean
    CodeValueTypeModule codeValueTypeModule() {
        return new CodeValueTypeModule();
    }

    @Configuration(proxyBeanMethods = false)
    static class DefaultCacheConfiguration {
        private VxProperties vxProperties;
        public DefaultCacheConfiguration(VxProperties vxProperties) {
            this.vxProperties = vxProperties;
        }

        @Primary
        @Bean(value = "vxCacheManager")
        CacheManager vxCacheManager() throws BeanInstantiationException, ClassNotFoundException {
            return new VxCacheManager(vxProperties);
        }

    }

    @Configuration(proxyBeanMethods = false)
    static class EhCacheConfiguration {
        public EhCacheConfiguration() {
        }

        @Bean
        VxEhChacheMangerPostProcessor ehChacheMangerPostProcessor() {
            return new VxEhChacheMangerPostProcessor();
        }
    }

    @Configuration
    static class MessageSourceConfiguration {
        private static final String HIBERNATE_VALIDATION_MESSAGE_BASENAME =
                "org.hibernate.validator.ValidationMessages";
        private static final String VX_VALIDATION_MESSAGE_BASENAME =
                "vx/vx-validation-messages";

        @Bean
        VxMessageContext vxMessageContext() {
            return new VxMessageContext();
        }

        /**
         * Static so Spring can call it without first instantiating the configuration class; the
         * qualifier lets injection points choose this source over the application's main
         * MessageSource.
         */
        @Bean
        @Qualifier("vxValidationMessageSource")
        static MessageSource vxValidationMessageSource(
                VxProperties vxProperties,
                Environment environment
                ) {
            // Basenames are searched in list order and the first bundle holding a code wins, so
            // user bundles go first and can override framework and Hibernate messages; e.g.
            // additional [app/msgs] yields app/msgs, vx/vx-validation-messages,
            // org.hibernate.validator.ValidationMessages.
            List<String> basenames = new ArrayList<>();
            if (vxProperties.getCore().getValidation().getAdditionalMessageBasenames() != null) {
                basenames.addAll(vxProperties.getCore().getValidation().getAdditionalMessageBasenames());
            }
            basenames.add(VX_VALIDATION_MESSAGE_BASENAME);
            basenames.add(HIBERNATE_VALIDATION_MESSAGE_BASENAME);
            VxValidationMessageSource messageSource = new VxValidationMessageSource(vxProperties);
            messageSource.setBasenames(basenames.toArray(new String[]{}));
            // Messages without arguments are returned as written instead of passing through
            // MessageFormat, and an unknown code throws rather than echoing the code back as the
            // message.
            messageSource.setAlwaysUseMessageFormat(false);
            messageSource.setUseCodeAsDefaultMessage(false);
            // If no bundle matches the requested locale, the JVM's default locale is tried before
            // falling back to the base bundle.
            messageSource.setFallbackToSystemLocale(true);
            messageSource.setCacheSeconds(0);
            messageSource.setDefaultEncoding(StandardCharsets.UTF_8.name());
            return messageSource;
        }

        @Bean
        @ConditionalOnProperty(
                value = "vx.core.validation.use-framework-validator",
                havingValue = "true",
                matchIfMissing = false
        )
        static LocalValidatorFactoryBean defaultValidator(
                ApplicationContext applicationContext,
                VxProperties vxProperties
        ) {
            // Calling the static factory directly builds a second message source instance,
            // separate from the vxValidationMessageSource bean but configured the same way.
            LocalValidatorFactoryBean factoryBean = new LocalValidatorFactoryBean();
            factoryBean.setValidationMessageSource(
                    vxValidationMessageSource(
                            vxProperties,
                            applicationContext.getEnvironment()
                    )
            );
            return factoryBean;
        }

        /**
         * Picks the bundle loader per basename: Hibernate's messages load as standard properties,
         * the framework's bundle always loads as YAML, and every other basename follows the
         * configured additional file type.
         */
        static class VxValidationMessageSource extends ResourceBundleMessageSource {
            private VxProperties vxProperties;
            VxValidationMessageSource(VxProperties vxProperties) {
                this.vxProperties = vxProperties;
            }
            @Override
            protected ResourceBundle doGetBundle(
                    String basename,
                    Locale locale) throws MissingResourceException {
                if (HIBERNATE_VALIDATION_MESSAGE_BASENAME.equals(basename)) {
                    return super.doGetBundle(basename, locale);
                } else if (VX_VALIDATION_MESSAGE_BASENAME.equals(basename)) {
                    return ResourceBundle.getBundle(
                            basename,
                            locale,
                            YamlResourceBundle.Control.INSTANCE);
                }
                // Only an exact YAML setting switches user bundles to the YAML control; any other
                // value, including null, keeps the superclass's properties-file loading.
                if (VxPropertyFileType.YAML.equals(
                        vxProperties.getCore().getValidation().getAdditionalPropertyFileType())
                ) {
                    return ResourceBundle.getBundle(
                            basename,
                            locale,
                            YamlResourceBundle.Control.INSTANCE);
                } else {
                    return super.doGetBundle(basename, locale);
                }
            }
        }
    }

}
