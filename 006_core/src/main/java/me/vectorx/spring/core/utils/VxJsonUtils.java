/*
 * Serializes and parses JSON through one shared Jackson mapper built by createMapper, and through
 * an indenting writer derived from it. The mapper ignores unknown properties on read, writes empty
 * beans instead of failing, omits null fields, and writes LocalDate and LocalDateTime as ISO local
 * text rather than numeric timestamps. Every helper below delegates to that shared mapper, so
 * changing it through getMapper changes them all. deepCopy combines one write and one read with
 * it.
 */
package me.vectorx.spring.core.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.data.jackson.CodeValueTypeModule;

import org.apache.commons.lang3.StringUtils;

@Slf4j
@SuppressWarnings({"unchecked", "unused"})
@UtilityClass
public class VxJsonUtils {

    // Built at class initialization; it must be declared before prettyPrintWriter, whose
    // initializer reads it.
    private static final ObjectMapper mapper = createMapper();
    private static final ObjectWriter prettyPrintWriter = mapper.writer(SerializationFeature.INDENT_OUTPUT);

    // Each call returns a new, independently configured mapper, so a caller can alter its own copy
    // without touching the shared one.
    public static ObjectMapper createMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        SimpleModule module = new SimpleModule();

        // Both directions use the same ISO formats, so a value written here parses back to an
        // equal LocalDateTime or LocalDate.
        module.addSerializer(LocalDateTime.class, new LocalDateTimeSerializer(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        module.addDeserializer(LocalDateTime.class, new LocalDateTimeDeserializer(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        module.addSerializer(LocalDate.class, new LocalDateSerializer(DateTimeFormatter.ISO_LOCAL_DATE));
        module.addDeserializer(LocalDate.class, new LocalDateDeserializer(DateTimeFormatter.ISO_LOCAL_DATE));
        mapper.registerModule(module);

        mapper.registerModule(new CodeValueTypeModule());

        return mapper;
    }

    // The returned instance is the one every helper uses, so reconfiguring it affects all later
    // calls.
    public static ObjectMapper getMapper() {
        return mapper;
    }

    public static String serialize(Object value) throws IOException {
        return mapper.writeValueAsString(value);
    }

    public static void serialize(OutputStream os, Object value) throws IOException {
        // With Jackson's default settings the stream is closed once the value is written.
        mapper.writeValue(os, value);
    }

    public static JsonNode toJsonNode(Object value) {
        return mapper.valueToTree(value);
    }

    public static <T> T deserialize(InputStream src, Class<T> clazz) throws JsonParseException, JsonMappingException, IOException {
        return mapper.readValue(src, clazz);
    }

    public static <T> T deserialize(File file, Class<T> clazz) throws JsonParseException, JsonMappingException, IOException {
        return mapper.readValue(file, clazz);
    }

    public static <T> T deserialize(InputStream src, TypeReference<T> ref) throws JsonParseException, JsonMappingException, IOException {
        return mapper.readValue(src, ref);
    }

    public static <T> T deserialize(byte[] src, TypeReference<T> ref) throws JsonParseException, JsonMappingException, IOException {
        return mapper.readValue(src, ref);
    }

    // Null or empty text returns null without invoking the parser; any other text goes to the
    // mapper, and its failures propagate as IOException.
    public static <T> T deserialize(String src) throws IOException {
        if (StringUtils.isEmpty(src)) {
            return null;
        }

        return mapper.readValue(src, new TypeReference<T>() {
        });
    }

    public static <T> T deserialize(String src, TypeReference<T> ref) throws IOException {
        return mapper.readValue(src, ref);
    }

    public static <T> T deserialize(String src, JavaType type) throws IOException {
        return mapper.readValue(src, type);
    }

    public static <T> T deserialize(String src, Class<T> clazz) throws IOException {
        return mapper.readValue(src, clazz);
    }

    public static String prettyPrint(Object src) throws JsonProcessingException {
        return prettyPrintWriter.writeValueAsString(src);
    }

    // Copies by writing obj to JSON text and reading it back as clazz, so the copy holds only what
    // the mapper writes: null fields are omitted and anything the target does not map is ignored.
    // A failure in either step is logged and yields null, the same result as a null input.
    public static <T> T deepCopy(T obj, Class<T> clazz) {
        if (obj == null) {
            return null;
        }

        try {
            return mapper.readValue(mapper.writeValueAsString(obj), clazz);
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
        }

        return null;
    }
}
