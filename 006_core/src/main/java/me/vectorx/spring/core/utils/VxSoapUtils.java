package me.vectorx.spring.core.utils;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.annotation.Nullable;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import lombok.extern.slf4j.Slf4j;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class for handling SOAP messages, including creating, parsing, and serializing/deserializing.
 * This class provides methods to create a SOAP message from an object, parse a SOAP message from text,
 * and extract the SOAP body's content into a Java object or string.
 * <p>
 * The class handles common operations when working with SOAP, such as:
 * <ul>
 *     <li>Creating SOAP messages from Java objects or strings.</li>
 *     <li>Converting SOAP messages to text.</li>
 *     <li>Extracting and deserializing the body of a SOAP message.</li>
 * </ul>
 * </p>
 *
 * <p>
 * The class handles exceptions gracefully and logs errors if any issues occur during processing.
 * </p>
 */
@Slf4j
public final class VxSoapUtils {

    /**
     * Creates a SOAP message with the given object as the body.
     *
     * @param body The object to be added to the SOAP body.
     * @return A {@link SOAPMessage} object containing the given body, or {@code null} if an error occurs.
     */
    @Nullable
    public static SOAPMessage createMessage(Object body) {
        try {
            SOAPMessage soapMessage = MessageFactory.newInstance().createMessage();
            SOAPPart soapPart = soapMessage.getSOAPPart();
            SOAPEnvelope envelope = soapPart.getEnvelope();

            SOAPBody soapBody = envelope.getBody();

            if (body != null) {
                Document document = getSoapXmlDocument(body);
                soapBody.addDocument(document);
            }

            return soapMessage;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        return null;
    }

    /**
     * Converts a SOAP message to its text representation using the default charset (UTF-8).
     *
     * @param message The {@link SOAPMessage} to be converted.
     * @return The text representation of the SOAP message, or {@code null} if an error occurs.
     */
    @Nullable
    public static String toText(SOAPMessage message) {
        return toText(message, "UTF-8");
    }

    /**
     * Converts a SOAP message to its text representation using the specified charset.
     *
     * @param message The {@link SOAPMessage} to be converted.
     * @param charsetName The name of the charset to use for encoding (e.g., "UTF-8").
     * @return The text representation of the SOAP message, or {@code null} if an error occurs.
     */
    @Nullable
    public static String toText(SOAPMessage message, String charsetName) {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            message.writeTo(out);
            return new String(out.toByteArray(), charsetName);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Parses a SOAP message from a string using the default charset (UTF-8).
     *
     * @param messageText The SOAP message in text format.
     * @return A {@link SOAPMessage} object parsed from the given text, or {@code null} if an error occurs.
     */
    @Nullable
    public static SOAPMessage parseMessage(String messageText) {
        return parseMessage(messageText, "UTF-8");
    }

    /**
     * Parses a SOAP message from a string using the specified charset.
     *
     * @param messageText The SOAP message in text format.
     * @param charsetName The name of the charset to use for encoding (e.g., "UTF-8").
     * @return A {@link SOAPMessage} object parsed from the given text, or {@code null} if an error occurs.
     */
    public static SOAPMessage parseMessage(String messageText, String charsetName) {
        try (ByteArrayInputStream is = new ByteArrayInputStream(messageText.getBytes(Charset.forName(charsetName)))) {
            return MessageFactory.newInstance().createMessage(new MimeHeaders(), is);
        } catch (IOException | SOAPException e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Extracts the body of a SOAP message and deserializes it to the specified class type.
     *
     * @param messageText The SOAP message in text format.
     * @param clazz The class of the object to deserialize the SOAP body into.
     * @param <T> The type to which the SOAP body will be deserialized.
     * @return The deserialized object of type {@code T}, or {@code null} if an error occurs.
     */
    @Nullable
    public static <T> T parseBody(String messageText, Class<T> clazz) {
        return parseBody(parseMessage(messageText), clazz, "UTF-8");
    }

    /**
     * Extracts the body of a SOAP message and deserializes it to the specified class type.
     *
     * @param soapMessage The {@link SOAPMessage} from which to extract the body.
     * @param clazz The class of the object to deserialize the SOAP body into.
     * @param <T> The type to which the SOAP body will be deserialized.
     * @return The deserialized object of type {@code T}, or {@code null} if an error occurs.
     */
    @Nullable
    public static <T> T parseBody(SOAPMessage soapMessage, Class<T> clazz) {
        return parseBody(soapMessage, clazz, "UTF-8");
    }

    /**
     * Extracts the body of a SOAP message and deserializes it to the specified class type.
     *
     * @param soapMessage The {@link SOAPMessage} from which to extract the body.
     * @param clazz The class of the object to deserialize the SOAP body into.
     * @param charsetName The name of a charset; currently not used.
     * @param <T> The type to which the SOAP body will be deserialized.
     * @return The deserialized object of type {@code T}, or {@code null} if an error occurs.
     */
    @Nullable
    public static <T> T parseBody(SOAPMessage soapMessage, Class<T> clazz, String charsetName) {
        try {
            if (soapMessage == null) {
                return null;
            }
            if (soapMessage.getSOAPBody().getChildNodes().getLength() < 1) {
                return null;
            }

            NodeList children = soapMessage.getSOAPBody().getChildNodes();
            Node payload = children.item(0);
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    payload = children.item(i);
                    break;
                }
            }

            String bodyText = VxDomUtils.getXmlText(payload);
            if (String.class.isAssignableFrom(clazz)) {
                return (T) bodyText;
            }

            return VxXmlUtils.deserialize(bodyText, clazz);
        } catch (SOAPException | IOException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Converts a Java object into a SOAP XML document.
     *
     * @param body The object to convert into an XML document.
     * @return A {@link Document} representing the SOAP body, or {@code null} if serialization fails.
     */
    private static Document getSoapXmlDocument(Object body) {
        if (body instanceof String) {
            return VxDomUtils.createDocument((String) body);
        } else {
            try {
                return VxDomUtils.createDocument(VxXmlUtils.serialize(body));
            } catch (JsonProcessingException e) {
                log.error(e.getMessage(), e);
            }
        }
        return null;
    }

    private VxSoapUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
