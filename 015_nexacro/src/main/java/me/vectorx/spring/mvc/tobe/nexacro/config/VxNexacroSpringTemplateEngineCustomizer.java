/*
 * Adds one Spring resource template resolver, supplied at construction, to a Thymeleaf
 * SpringTemplateEngine whenever customize runs. The resolver is held in a field and passed
 * unchanged on each call, so the constructor must run before customize.
 */
package me.vectorx.spring.mvc.tobe.nexacro.config;

import me.vectorx.spring.mvc.view.config.VxSpringTemplateEngineCustomizer;

import org.thymeleaf.spring5.SpringTemplateEngine;
import org.thymeleaf.spring5.templateresolver.SpringResourceTemplateResolver;

public class VxNexacroSpringTemplateEngineCustomizer implements VxSpringTemplateEngineCustomizer {

    private SpringResourceTemplateResolver templateResolver;

    public VxNexacroSpringTemplateEngineCustomizer(SpringResourceTemplateResolver templateResolver) {
        this.templateResolver = templateResolver;
    }

    @Override
    public void customize(SpringTemplateEngine templateEngine) {
        // addTemplateResolver adds to the engine's set of resolvers, so resolvers already
        // registered on the engine stay in place.
        templateEngine.addTemplateResolver(this.templateResolver);
    }
}
