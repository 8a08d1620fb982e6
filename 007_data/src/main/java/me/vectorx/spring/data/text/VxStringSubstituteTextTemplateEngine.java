/*
 * Renders templates by turning the model into a map of its properties with Jackson, then
 * substituting ${key} placeholders through Apache Commons Text. For example, a model whose name
 * property is "world" turns "Hello ${name}" into "Hello world".
 */
package me.vectorx.spring.data.text;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.text.StringSubstitutor;

@Slf4j
public class VxStringSubstituteTextTemplateEngine implements VxTextTemplateEngine {

    public static final String ENGINE_ID = "StringSubstitute";

    @Override
    public String getEngineId() {
        return ENGINE_ID;
    }

    @Override
    public String render(Object model, String templateText) {
        Map<String, String> valueMap = createValueMap(model);
        StringSubstitutor.replace(templateText, valueMap);
        return StringSubstitutor.replace(templateText, valueMap);
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> createValueMap(Object model) {
        ObjectMapper mapper = new ObjectMapper();
        // Property names of the model become the placeholder keys.
        Map<String, String> valueMap = mapper.convertValue(model, Map.class);

        return valueMap;
    }
}
