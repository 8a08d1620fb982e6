package me.vectorx.spring.mvc.tobe.nexacro.config;

import me.vectorx.spring.core.utils.spring.VxProfileSupport;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.thymeleaf.spring5.templateresolver.SpringResourceTemplateResolver;
import org.thymeleaf.templatemode.TemplateMode;

/**
 * Nexacro 템플릿 경로(prefix)의 html 템플릿을 찾는 리졸버를 만든다.
 * 기본 thymeleaf 리졸버(VxWebServletViewAutoConfiguration)와 같이 만들고, 그 다음 순서로 둔다.
 */
public class NexacroTemplateResolverFactoryBean implements FactoryBean<SpringResourceTemplateResolver>, ApplicationContextAware {

    private ApplicationContext applicationContext;
    private String prefix;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public SpringResourceTemplateResolver getObject() throws Exception {
        SpringResourceTemplateResolver templateResolver = new SpringResourceTemplateResolver();
        templateResolver.setApplicationContext(applicationContext);
        templateResolver.setPrefix(prefix);
        // 운영(prd) 프로파일에서만 캐시
        templateResolver.setCacheable(VxProfileSupport.hasProfile(applicationContext.getEnvironment(), VxProfileSupport.PRODUCTION_PROFILE));
        templateResolver.setSuffix(".html");
        templateResolver.setTemplateMode(TemplateMode.HTML);
        templateResolver.setCharacterEncoding("UTF-8");
        templateResolver.setOrder(1);
        templateResolver.setCheckExistence(true);
        return templateResolver;
    }

    @Override
    public Class<?> getObjectType() {
        return SpringResourceTemplateResolver.class;
    }
}
