/*
 * Registers the message source by reusing Spring Boot's message source auto-configuration, active
 * only when the current context defines no MessageSource bean and ordered at highest precedence
 * among auto-configurations. The overridden factory returns the inherited result unchanged, so the
 * bean is built from MessageSourceProperties by the parent.
 */
package me.vectorx.spring.core.message;

import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.boot.autoconfigure.context.MessageSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.context.MessageSourceProperties;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;

@Configuration
@ConditionalOnMissingBean(value = MessageSource.class, search = SearchStrategy.CURRENT)
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE)
public class VxMessageSourceConfiguration extends MessageSourceAutoConfiguration {

    @Override
    @Bean
    public MessageSource messageSource(final MessageSourceProperties properties) {
        final MessageSource messageSource = super.messageSource(properties);

        return messageSource;
    }
}
