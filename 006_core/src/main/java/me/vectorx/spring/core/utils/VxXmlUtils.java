package me.vectorx.spring.core.utils;

import com.ctc.wstx.stax.WstxInputFactory;
import com.ctc.wstx.stax.WstxOutputFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.dataformat.xml.JacksonXmlModule;
import com.fasterxml.jackson.dataformat.xml.XmlFactory;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.SchemaOutputResolver;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

import me.vectorx.spring.core.utils.map.XmlEmptyElementWithWhitespacesModule;

import org.apache.commons.io.FilenameUtils;

/**
 * Utility class for working with XML serialization and deserialization using Jackson's XML capabilities.
 * 
 * This class provides methods for:
 * - Serializing Java objects to XML format.
 * - Deserializing XML data back into Java objects.
 * - Generating XML schema files for Java classes.
 * 
 * The class makes use of custom configurations for the {@link XmlMapper}, which is the core utility 
 * for converting between Java objects and XML. It also includes support for handling custom XML features
 * like empty elements with whitespaces and JAXB annotations.
 * 
 * Important details:
 * - Various deserialization features are configured, such as ignoring unknown properties and accepting
 *   empty strings as null objects.
 * - Custom date handling is enforced using the `LocalDateTimeSerializer`.
 * - Schema generation is handled using JAXB's `generateSchema` method.
 * 
 * Usage:
 * - Use `VxXmlUtils.serialize(Object)` to convert a Java object to XML.
 * - Use `VxXmlUtils.deserialize(String, Class)` to convert an XML string back to a Java object.
 * - Use `VxXmlUtils.createSchemaFile(Class, String)` to generate an XML schema file for a given class.
 * 
 * @see XmlMapper
 * @see XmlEmptyElementWithWhitespacesModule
 * @see LocalDateTimeSerializer
 */
public final class VxXmlUtils {

    // It transforms from POJO to XML and Vice Versa
    private static final ObjectMapper mapper;

    static {
        // Configuring custom XML input/output factories
        XmlFactory xmlFactory = new XmlFactory(new WstxInputFactory(), new WstxOutputFactory());

        // Using JacksonXmlModule to handle XML data
        JacksonXmlModule xmlModule = new JacksonXmlModule();
        xmlModule.setDefaultUseWrapper(false);

        // Initializing the XmlMapper with the custom XmlFactory and module
        mapper = new XmlMapper(xmlFactory, xmlModule);

        // Configuring deserialization features for the mapper
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        // Disable error for empty objects during serialization
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

        // Enable accepting empty strings as null objects during deserialization
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);

        // Registering custom modules for XML processing
        mapper.registerModule(new XmlEmptyElementWithWhitespacesModule());
        mapper.registerModule(new JaxbAnnotationModule());

        // Register a custom serializer for LocalDateTime using the ISO local date-time format
        SimpleModule module = new SimpleModule();
        module.addSerializer(LocalDateTime.class, new LocalDateTimeSerializer(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        module.addDeserializer(LocalDateTime.class, new LocalDateTimeDeserializer(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        mapper.registerModule(module);
    }

    /**
     * Private constructor to prevent instantiation of this utility class.
     */
    private VxXmlUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Returns the configured {@link ObjectMapper} instance for XML operations.
     * 
     * @return The configured XML object mapper.
     */
    public static ObjectMapper getMapper() {
        return VxXmlUtils.mapper;
    }

    /**
     * Serializes the given object to an XML string.
     * 
     * @param obj The object to serialize.
     * @return The XML representation of the object.
     * @throws JsonProcessingException If an error occurs during serialization.
     */
    public static String serialize(Object obj) throws JsonProcessingException {
        return mapper.writeValueAsString(obj);
    }

    /**
     * Serializes the given object to an output stream.
     * 
     * @param writer The output stream to write the serialized XML data to.
     * @param obj The object to serialize.
     * @throws IOException If an error occurs during serialization or writing to the stream.
     */
    public static void serialize(OutputStream writer, Object obj) throws IOException {
        mapper.writeValue(writer, obj);
    }

    /**
     * Deserializes an XML stream into an object of the specified type.
     * 
     * @param source The input stream containing the XML data.
     * @param valueType The class of the target type.
     * @param <T> The type of the target object.
     * @return The deserialized object.
     * @throws JsonParseException If an error occurs while parsing the XML.
     * @throws JsonMappingException If there is an issue mapping the XML data to the object.
     * @throws IOException If an I/O error occurs during deserialization.
     */
    public static <T> T deserialize(InputStream source, Class<T> valueType) throws JsonParseException, JsonMappingException, IOException {
        return mapper.readValue(source, valueType);
    }

    /**
     * Deserializes an XML stream into an object of the specified type reference.
     * 
     * @param source The input stream containing the XML data.
     * @param valueTypeRef The type reference to the target type.
     * @param <T> The type of the target object.
     * @return The deserialized object.
     * @throws JsonParseException If an error occurs while parsing the XML.
     * @throws JsonMappingException If there is an issue mapping the XML data to the object.
     * @throws IOException If an I/O error occurs during deserialization.
     */
    public static <T> T deserialize(InputStream source, TypeReference<T> valueTypeRef) throws JsonParseException, JsonMappingException, IOException {
        return mapper.readValue(source, valueTypeRef);
    }

    /**
     * Deserializes an XML byte array into an object of the specified type reference.
     * 
     * @param source The byte array containing the XML data.
     * @param valueTypeRef The type reference to the target type.
     * @param <T> The type of the target object.
     * @return The deserialized object.
     * @throws JsonParseException If an error occurs while parsing the XML.
     * @throws JsonMappingException If there is an issue mapping the XML data to the object.
     * @throws IOException If an I/O error occurs during deserialization.
     */
    public static <T> T deserialize(byte[] source, TypeReference<T> valueTypeRef) throws JsonParseException, JsonMappingException, IOException {
        return mapper.readValue(source, valueTypeRef);
    }

    /**
     * Deserializes an XML string into an object of the specified type.
     * 
     * @param content The XML string to deserialize.
     * @param <T> The type of the target object.
     * @return The deserialized object.
     * @throws IOException If an I/O error occurs during deserialization.
     */
    public static <T> T deserialize(String content) throws IOException {
        return mapper.readValue(content, new TypeReference<T>() {});
    }

    /**
     * Deserializes an XML string into an object of the specified type reference.
     * 
     * @param content The XML string to deserialize.
     * @param valueTypeRef The type reference to the target type.
     * @param <T> The type of the target object.
     * @return The deserialized object.
     * @throws IOException If an I/O error occurs during deserialization.
     */
    public static <T> T deserialize(String content, TypeReference<T> valueTypeRef) throws IOException {
        return mapper.readValue(content, valueTypeRef);
    }

    /**
     * Deserializes an XML string into an object of the specified {@link JavaType}.
     * 
     * @param content The XML string to deserialize.
     * @param valueType The type of the target object.
     * @param <T> The type of the target object.
     * @return The deserialized object.
     * @throws IOException If an I/O error occurs during deserialization.
     */
    public static <T> T deserialize(String content, JavaType valueType) throws IOException {
        return mapper.readValue(content, valueType);
    }

    /**
     * Deserializes an XML string into an object of the specified class.
     * 
     * @param content The XML string to deserialize.
     * @param valueType The class of the target object.
     * @param <T> The type of the target object.
     * @return The deserialized object.
     * @throws IOException If an I/O error occurs during deserialization.
     */
    public static <T> T deserialize(String content, Class<T> valueType) throws IOException {
        return mapper.readValue(content, valueType);
    }

    /**
     * Generates an XML schema (XSD) file for the given class and writes it to the specified file path.
     * 
     * @param clazz The class for which the schema is to be generated.
     * @param filePath The file path where the generated schema will be saved.
     * @throws IOException If an I/O error occurs during schema generation.
     * @throws JAXBException If an error occurs during JAXB schema generation.
     */
    public static void createSchemaFile(Class<?> clazz, String filePath) throws IOException, JAXBException {
        JAXBContext jc = JAXBContext.newInstance(clazz);
        jc.generateSchema(new SchemaOutputResolver() {
            @Override
            public Result createOutput(String ns, String file) throws IOException {
                File outFile = new File(filePath);
                StreamResult result = new StreamResult(outFile);
                String dirStr = FilenameUtils.getFullPathNoEndSeparator(filePath);
                File dir = new File(dirStr);
                if (!dir.exists()) dir.mkdirs();
                result.setSystemId(outFile.toURI().toURL().toString());
                return result;
            }
        });
    }
}
