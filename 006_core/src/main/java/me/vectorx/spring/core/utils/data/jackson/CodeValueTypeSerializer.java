/*
 * Writes any VxCodeValueType as a JSON string holding its code, the counterpart of
 * CodeValueTypeDeserializer.
 */
package me.vectorx.spring.core.utils.data.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

import me.vectorx.spring.core.utils.data.VxCodeValueType;

public class CodeValueTypeSerializer extends StdSerializer<VxCodeValueType> {

	private static final long serialVersionUID = -6431600439334490694L;

	public CodeValueTypeSerializer() {
		super(VxCodeValueType.class);
	}

	public CodeValueTypeSerializer(final Class<VxCodeValueType> t) {
		super(t);
	}

	public CodeValueTypeSerializer(final JavaType t) {
		super(t);
	}

	@Override
	public void serialize(final VxCodeValueType value, final JsonGenerator gen, final SerializerProvider provider) throws IOException {
		// Only the code is written and getValue is dropped, so a constant with code "A" serializes
		// as "A" and reads back through that code.
		gen.writeString(value.getCode());
	}

}
