/*
 * Declares one callback that receives the Thymeleaf SpringTemplateEngine to modify.
 */
package me.vectorx.spring.mvc.view.config;

import org.thymeleaf.spring5.SpringTemplateEngine;

public interface VxSpringTemplateEngineCustomizer {
    void customize(SpringTemplateEngine springTemplateEngine);
}
