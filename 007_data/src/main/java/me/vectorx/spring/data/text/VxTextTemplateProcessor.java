/*
 * Renders a stored template by id. The template store supplies the template, its engine id selects
 * an engine from the engine store, and the static overload applies that engine to the template's
 * content. Both stores must be set through the builder before the instance method is used.
 */
package me.vectorx.spring.data.text;

import lombok.Builder;

@Builder
public class VxTextTemplateProcessor {

    private final VxTextTemplateStore templateStore;
    private final VxTextTemplateEngineStore engineStore;

    public static String process(Object model, VxTextTemplate template, VxTextTemplateEngine engine) {
        String templateString = template.getContent();
        return engine.render(model, templateString);
    }

    public String process(Object model, String templateId) {
        VxTextTemplate template = templateStore.load(templateId);
        VxTextTemplateEngine engine = engineStore.load(template.getTemplateEngineId());

        return process(model, template, engine);
    }
}
