/*
 * Reads a JSON value as text and returns the constant of the target enum whose getCode equals that
 * text, or null if the text is blank or matches nothing. The target enum comes from the
 * constructor's class or, through createContextual, from the type Jackson is resolving at that
 * point.
 */
package me.vectorx.spring.core.utils.data.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.EnumSet;

import me.vectorx.spring.core.utils.data.VxCodeValueType;

import org.apache.commons.lang3.StringUtils;

public class CodeValueTypeDeserializer extends StdDeserializer<Enum<? extends VxCodeValueType>> implements ContextualDeserializer {

	private static final long serialVersionUID = -2130694745127788258L;

	public CodeValueTypeDeserializer() {
        this(null);
    }

    protected CodeValueTypeDeserializer(final Class<?> vc) {
        super(vc);
    }

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Enum<? extends VxCodeValueType> deserialize(final JsonParser p, final DeserializationContext ctxt) throws IOException, JsonProcessingException {
		// _valueClass is null when the no-arg constructor built this instance, so that instance
		// needs createContextual before it can deserialize.
		final Class enumType = this._valueClass;
		final JsonNode jsonNode = p.getCodec().readTree(p);
        // A JSON number 1 becomes the text "1" and can match a code "1"; an object node gives
        // empty text and so returns null.
        String code = jsonNode.asText();
        if (StringUtils.isBlank(code)) {
			return null;
		}
		// Scans the constants in order; the first exact code match wins.
		return (Enum<? extends VxCodeValueType>) EnumSet
				.allOf(enumType)
				.stream()
				.filter(v -> ((VxCodeValueType) v).getCode().equals(code))
				.findFirst()
				.orElse(null);
	}

    @Override
    public JsonDeserializer<?> createContextual(final DeserializationContext ctxt, final BeanProperty property) throws JsonMappingException {
		// Each use gets its own instance bound to the enum type being deserialized in this context.
		return new CodeValueTypeDeserializer(ctxt.getContextualType().getRawClass());
    }

}
