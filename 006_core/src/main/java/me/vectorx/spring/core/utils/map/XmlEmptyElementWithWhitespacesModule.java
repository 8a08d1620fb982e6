/*
 * Strips whitespace-only content out of Jackson (typically XML) input: a blank text value bound to
 * a bean becomes null, and every bound string is trimmed. setupModule registers a
 * BeanDeserializerModifier, and each deserializer Jackson builds passes through
 * modifyDeserializer, which wraps bean deserializers and swaps in a trimming string deserializer.
 * Both wrappers act only when the current token is VALUE_STRING and otherwise defer to the
 * standard behaviour.
 */
package me.vectorx.spring.core.utils.map;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.BeanDeserializer;
import com.fasterxml.jackson.databind.deser.BeanDeserializerBase;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;
import com.fasterxml.jackson.databind.deser.std.StringDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Jackson에서 Xml 파싱시 Whitespace만 존재하거나 공백문자열인 경우 처리하기 위한 모듈
 */
public class XmlEmptyElementWithWhitespacesModule extends SimpleModule {
    private static final long serialVersionUID = 1L;

    /**
     * Keeps all of the wrapped bean deserializer's configuration through the copy constructor and
     * changes only how blank text is handled.
     */
    private static class CustomizedBeanDeserialiser extends BeanDeserializer {
        private static final long serialVersionUID = 1L;

        protected CustomizedBeanDeserialiser(BeanDeserializerBase src) {
            super(src);
        }

        @Override
        public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            if (JsonToken.VALUE_STRING.equals(p.currentToken())) {
                String textValue = p.getText();
                // isBlank is true for "" and for whitespace-only text such as "  \n ", so an
                // element like <item>  </item> yields a null bean instead of a binding error or an
                // empty object.
                if (textValue != null && StringUtils.isBlank(textValue)) {
                    return null;
                }
            }
            // Non-blank text, objects and other tokens go through normal bean binding.
            return super.deserialize(p, ctxt);
        }
    }

    private static class CustomizedStringDeserialiser extends StringDeserializer {
        private static final long serialVersionUID = 1L;

        @Override
        public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            if (JsonToken.VALUE_STRING.equals(p.currentToken())) {
                String textValue = p.getText();
                if (textValue != null) {
                    // " a b " becomes "a b", while whitespace-only text becomes "" rather than
                    // null.
                    return textValue.trim();
                }
            }
            return super.deserialize(p, ctxt);
        }
    }

    @Override
    public void setupModule(SetupContext context) {
        // Calling super first keeps anything registered on the SimpleModule itself, such as added
        // serializers or deserializers.
        super.setupModule(context);
        context.addBeanDeserializerModifier(new BeanDeserializerModifier() {
            @Override
            public JsonDeserializer<?> modifyDeserializer(DeserializationConfig config, BeanDescription beanDesc, JsonDeserializer<?> deserializer) {
                if (deserializer instanceof BeanDeserializer) {
                    // The cast matches the instanceof check above, so the copy constructor
                    // receives the fully built deserializer.
                    return new CustomizedBeanDeserialiser((BeanDeserializer) deserializer);
                } else if (deserializer instanceof StringDeserializer) {
                    // A fresh instance replaces the original, because StringDeserializer carries
                    // no per-type state worth copying.
                    return new CustomizedStringDeserialiser();
                }
                // All other deserializers are returned unchanged.
                return super.modifyDeserializer(config, beanDesc, deserializer);
            }
        });
    }
}
