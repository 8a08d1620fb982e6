/*
 * Collects deserialization type definitions from each provider when the context refreshes. Each
 * definition becomes a Jackson module that deserializes the source type by reading the target
 * type. The modules are registered on the ObjectMapper of every Jackson-based HTTP message
 * converter and on the VxJsonUtils and VxXmlUtils mappers. Each definition is also recorded in
 * VxConverterDefitionHelper so the target type can be looked up later. Providers and converters
 * are supplied through the constructor.
 */
package me.vectorx.spring.mvc.converter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.core.utils.VxXmlUtils;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.Ordered;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.AbstractJackson2HttpMessageConverter;

public class VxConverterConfigurationApplicationListener implements ApplicationListener<ContextRefreshedEvent>, Ordered {

    private List<VxDeserializationTypeDefinitionProvider> definitionProviders;
    private List<HttpMessageConverter<?>> messageConverters;

    public VxConverterConfigurationApplicationListener(final List<VxDeserializationTypeDefinitionProvider> providers,
                                                       final List<HttpMessageConverter<?>> messageConverters) {
        this.definitionProviders = providers;
        this.messageConverters = messageConverters;
    }

    @Override
    public int getOrder() {
        // Integer.MIN_VALUE is the highest precedence, so among ordered refresh listeners this one
        // runs first.
        return Integer.MIN_VALUE;
    }

    @Override
    public void onApplicationEvent(final ContextRefreshedEvent event) {
        List<AbstractJackson2HttpMessageConverter> converters = findMappingConverters();
        List<Module> modules = new ArrayList<>();
        for (VxDeserializationTypeDefinitionProvider definitionProvider : definitionProviders) {
            List<VxDeserializationTypeDefinition<?, ?>> definitions = definitionProvider.provide();
            // A provider that returns null is skipped and contributes no modules.
            if (definitions != null) {
                for (VxDeserializationTypeDefinition definition : definitions) {
                    modules.add(createModule(definition));
                    VxConverterDefitionHelper.addConverterDefinition(definition);
                }
            }
        }
        // When no definitions exist, nothing is registered and the mappers stay as they were.
        if (modules.size() > 0) {
            for (AbstractJackson2HttpMessageConverter convert : converters) {
                convert.getObjectMapper().registerModules(modules);
            }

            VxJsonUtils.getMapper().registerModules(modules);
            VxXmlUtils.getMapper().registerModules(modules);
        }
    }

    private <T, R extends T> Module createModule(VxDeserializationTypeDefinition<T, R> definition) {
        // The name combines both fully qualified class names, for example Module-a.Animal-a.Dog,
        // and the version is fixed at 1.0.0.
        SimpleModule module = new SimpleModule("Module-" + definition.getSourceClass().getName() + "-" + definition.getTargetClass().getName(),
                new Version(1, 0, 0, null, null, null));
        module.addDeserializer(definition.getSourceClass(), createDeserializer(definition.getSourceClass(), definition.getTargetClass()));
        return module;
    }

    /**
     * The deserializer is registered for clazz but reads targetClass instead. The cast to T holds
     * because R extends T.
     */
    private <T, R extends T> JsonDeserializer<T> createDeserializer(final Class<T> clazz, final Class<R> targetClass) {
        return new JsonDeserializer<T>() {
            @Override
            public T deserialize(final JsonParser p, final DeserializationContext ctxt) throws IOException, JsonProcessingException {
                // Reuses the mapper that drives the current parse, so its configuration and
                // registered modules also apply to the target type.
                ObjectMapper mapper = (ObjectMapper) p.getCodec();
                return (T) mapper.readValue(p, targetClass);
            }
        };
    }

    /**
     * Keeps only converters backed by a Jackson ObjectMapper, such as the JSON and XML mapping
     * converters; other converters are ignored.
     */
    private List<AbstractJackson2HttpMessageConverter> findMappingConverters() {
        return messageConverters.stream()
                .filter(converter -> converter instanceof AbstractJackson2HttpMessageConverter)
                .map(converter -> (AbstractJackson2HttpMessageConverter)converter)
                .collect(Collectors.toList());
    }

}
