/*
 * Registers a jasypt string encryptor under the bean name that jasypt-spring-boot's encryptable
 * properties look up by default, but only when vx.core.properties.encryption.enabled is true and
 * no bean of that name exists. The password comes from the first line of a key resource when a key
 * path is configured, otherwise from the inline key. Algorithm, iterations, pool size, provider,
 * salt and output type are fixed, so encrypted property values must have been produced with the
 * same settings. The class is ordered before the data-source auto-configuration.
 */
package me.vectorx.spring.autoconfigure.core;

import com.ulisesbocchio.jasyptspringboot.annotation.EnableEncryptableProperties;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.properties.VxProperties;
import me.vectorx.spring.core.utils.VxEnvironmentUtils;

import org.apache.commons.lang3.StringUtils;
import org.jasypt.encryption.StringEncryptor;
import org.jasypt.encryption.pbe.PooledPBEStringEncryptor;
import org.jasypt.encryption.pbe.config.SimpleStringPBEConfig;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.bind.handler.IgnoreErrorsBindHandler;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

@EnableEncryptableProperties
@Configuration(proxyBeanMethods = false)
@EnableConfigurationProperties({VxProperties.class})
@Slf4j
@AutoConfigureBefore(
        DataSourceAutoConfiguration.class
)
public class VxStringEncyptorAutoConfiguration {
    @Bean(
            name = "jasyptStringEncryptor")
    @ConditionalOnProperty(
            name = "vx.core.properties.encryption.enabled",
            havingValue = "true",
            matchIfMissing = false
    )
    @ConditionalOnMissingBean(name = "jasyptStringEncryptor")
    static StringEncryptor stringEncryptor(
            VxProperties vxProperties,
            ResourceLoader resourceLoader,
            Environment environment
    ) throws Exception {
        // Binds the vx prefix from the Environment again, ignoring bind errors, and uses the
        // returned object from here on instead of the injected instance.
        vxProperties = (VxProperties)
                VxEnvironmentUtils.bindProperties(
                        vxProperties,
                        "vx",
                        environment,
                        new IgnoreErrorsBindHandler());
        PooledPBEStringEncryptor encryptor = new PooledPBEStringEncryptor();
        SimpleStringPBEConfig config = new SimpleStringPBEConfig();

        // A set key path takes precedence over the inline key; a null or empty path selects the
        // inline key instead.
        if (!StringUtils.isEmpty(
                vxProperties.getCore().getProperties().getEncryption().getKeyPath())) {
            try {
                Resource keyResource =
                        resourceLoader.getResource(
                                vxProperties.getCore().getProperties().getEncryption().getKeyPath());
                if (keyResource.exists()) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(keyResource.getInputStream()))) {
                        // Only the first line of the key resource becomes the password; later
                        // lines are ignored and the trailing line break is stripped by readLine.
                        String encryptKey = reader.readLine();
                        config.setPassword(encryptKey);
                    }
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                throw e;
            }
        } else {
            config.setPassword(vxProperties.getCore().getProperties().getEncryption().getKey());
        }
        config.setAlgorithm("PBEWithMD5AndDES");
        config.setKeyObtentionIterations("1000");
        config.setPoolSize("1");
        config.setProviderName("SunJCE");
        config.setSaltGeneratorClassName("org.jasypt.salt.RandomSaltGenerator");
        // With a random salt stored in the base64 output, encrypting the same text twice gives
        // different strings that each decrypt to the same value.
        config.setStringOutputType("base64");
        encryptor.setConfig(config);
        return encryptor;
    }
}
