/*
 * Registers a Jackson module that routes each enum implementing VxCodeValueType through
 * CodeValueTypeDeserializer and each type assignable to it through CodeValueTypeSerializer, so
 * such values travel as their code strings. Each lookup hook keeps its own concurrent map so that
 * an instance is reused per class or type. The hooks return null for other types, which leaves
 * those types to Jackson's other handlers.
 */
package me.vectorx.spring.core.utils.data.jackson;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.deser.Deserializers;
import com.fasterxml.jackson.databind.ser.Serializers;
import com.fasterxml.jackson.databind.type.ClassKey;
import com.fasterxml.jackson.databind.util.TypeKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.vectorx.spring.core.utils.data.VxCodeValueType;

public class CodeValueTypeModule extends Module {

	@Override
	public String getModuleName() {
		return "codeValueTypeModule";
	}

	@Override
	public Version version() {
		return Version.unknownVersion();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setupModule(final SetupContext context) {

		/* enum CodeValueType 类型反序列化 */
		context.addDeserializers(new Deserializers.Base() {

			// Keyed by raw class and shared by every lookup through this module instance, hence
			// the concurrent map.
			final Map<ClassKey, JsonDeserializer<?>> cache = new ConcurrentHashMap<>();

			@Override
			public JsonDeserializer<?> findEnumDeserializer(final Class<?> type, final DeserializationConfig config, final BeanDescription beanDesc) {
				// Jackson asks this hook only about enum types, so this test matches enums that
				// implement the interface.
				if (VxCodeValueType.class.isAssignableFrom(type)) {
					if (cache.containsKey(new ClassKey(type))) {
						return cache.get(new ClassKey(type));
					}
					// Built with the concrete class so deserialize knows its target without
					// contextualization.
					final JsonDeserializer<?> enumDeserializer = new CodeValueTypeDeserializer(type);
					addDeserializer(type, enumDeserializer);
					return enumDeserializer;
				}
				return null;
			}

			private void addDeserializer(final Class<?> forClass, final JsonDeserializer<?> deserializer) {
				final ClassKey key = new ClassKey(forClass);
				cache.put(key, deserializer);
			}

		});

		/* enum CodeValueType 类型序列化 */
		context.addSerializers(new Serializers.Base() {

			// Keyed by the full JavaType rather than the raw class.
			final Map<TypeKey, JsonSerializer<?>> cache = new ConcurrentHashMap<>();

			@Override
			public JsonSerializer<?> findSerializer(final SerializationConfig config, final JavaType type, final BeanDescription beanDesc) {
				// Matches any type assignable to the interface, not only enums.
				if (VxCodeValueType.class.isAssignableFrom(type.getRawClass())) {
					if (cache.containsKey(new TypeKey(type, true))) {
						return cache.get(new TypeKey(type, true));
					}
					final JsonSerializer<?> enumSerializer = new CodeValueTypeSerializer(type);
					addSerializer(type, enumSerializer);
					return enumSerializer;
				}
				return null;
			}

			private void addSerializer(final JavaType type, final JsonSerializer<?> serializer) {
				final TypeKey key = new TypeKey(type, true);
				cache.put(key, serializer);
			}

		});

	}

}
