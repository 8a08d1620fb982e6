/*
 * Builds protocol filter streams by type name from a static registry of classes filled once when
 * the class loads. Each getter looks up the class under the type plus a byte or char, encoder or
 * decoder suffix, calls its constructor that takes the stream to wrap, and returns the new object
 * only if it is both that stream kind and a ProtocolEncoder or ProtocolDecoder. Any failure is
 * logged and becomes a null result rather than an exception, so callers must check for null.
 */
package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import me.vectorx.spring.mvc.tobe.xapi.tx.impl.PlatformZlibByteDecoder;
import me.vectorx.spring.mvc.tobe.xapi.tx.impl.PlatformZlibByteEncoder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProtocolFilterFactory {

    private static final String SUFFIX_BYTE_ENCODER = ".byteEncoder";
    private static final String SUFFIX_CHAR_ENCODER = ".charEncoder";
    private static final String SUFFIX_BYTE_DECODER = ".byteDecoder";
    private static final String SUFFIX_CHAR_DECODER = ".charDecoder";

    /**
     * Raw map from lookup key to Class, written only by initEncoders and initDecoders during class
     * initialisation.
     */
    private static Map filters = new HashMap();

    static {
        initEncoders(filters);
        initDecoders(filters);
    }

    public static OutputStream getEncoder(String type, OutputStream out) {
        // Example: type PlatformZlib gives the key PlatformZlib.byteEncoder. An unregistered type
        // yields null, so getConstructor throws NullPointerException, which the catch below logs
        // before returning null.
        Class encoder = (Class) filters.get(type + SUFFIX_BYTE_ENCODER);
        try {
            Class[] parameterTypes = new Class[]{OutputStream.class};
            Constructor constructor = encoder.getConstructor(parameterTypes);
            Object[] parameters = new Object[]{out};
            Object obj = constructor.newInstance(parameters);
            // The class must be the matching stream kind and implement ProtocolEncoder; any other
            // object is only logged with a warning.
            if (obj instanceof ProtocolEncoder && obj instanceof OutputStream) {
                return (OutputStream) obj;
            }

            Log log = LogFactory.getLog(ProtocolFilterFactory.class);
            if (log.isWarnEnabled()) {
                log.warn("Could not create ProtocolEncoder: type=" + type + ", obj=" + obj);
            }
        } catch (Throwable ex) {
            Log log = LogFactory.getLog(ProtocolFilterFactory.class);
            if (log.isErrorEnabled()) {
                log.error("Could not create ProtocolEncoder: type=" + type, ex);
            }
        }
        return null;
    }

    public static Writer getEncoder(String type, Writer out) {
        // No char encoder is registered, so this lookup always finds null and the method always
        // returns null after logging an error.
        Class encoder = (Class) filters.get(type + SUFFIX_CHAR_ENCODER);
        try {
            Class[] parameterTypes = new Class[]{Writer.class};
            Constructor constructor = encoder.getConstructor(parameterTypes);
            Object[] parameters = new Object[]{out};
            Object obj = constructor.newInstance(parameters);
            if (obj instanceof ProtocolEncoder && obj instanceof Writer) {
                return (Writer) obj;
            }

            Log log = LogFactory.getLog(ProtocolFilterFactory.class);
            if (log.isWarnEnabled()) {
                log.warn("Could not create ProtocolEncoder: type=" + type + ", obj=" + obj);
            }
        } catch (Throwable ex) {
            Log log = LogFactory.getLog(ProtocolFilterFactory.class);
            if (log.isErrorEnabled()) {
                log.error("Could not create ProtocolEncoder: type=" + type, ex);
            }
        }
        return null;
    }

    public static InputStream getDecoder(String type, InputStream in) {
        // Example: PlatformZlib resolves to PlatformZlibByteDecoder through the key
        // PlatformZlib.byteDecoder.
        Class decoder = (Class) filters.get(type + SUFFIX_BYTE_DECODER);
        try {
            Class[] parameterTypes = new Class[]{InputStream.class};
            Constructor constructor = decoder.getConstructor(parameterTypes);
            Object[] parameters = new Object[]{in};
            Object obj = constructor.newInstance(parameters);
            if (obj instanceof ProtocolDecoder && obj instanceof InputStream) {
                return (InputStream) obj;
            }

            Log log = LogFactory.getLog(ProtocolFilterFactory.class);
            if (log.isWarnEnabled()) {
                log.warn("Could not create ProtocolDecoder: type=" + type + ", obj=" + obj);
            }
        } catch (Throwable ex) {
            Log log = LogFactory.getLog(ProtocolFilterFactory.class);
            if (log.isErrorEnabled()) {
                log.error("Could not create ProtocolDecoder: type=" + type, ex);
            }
        }
        return null;
    }

    public static Reader getDecoder(String type, Reader in) {
        // No char decoder is registered either, so this method also always returns null.
        Class decoder = (Class) filters.get(type + SUFFIX_CHAR_DECODER);
        try {
            Class[] parameterTypes = new Class[]{Reader.class};
            Constructor constructor = decoder.getConstructor(parameterTypes);
            Object[] parameters = new Object[]{in};
            Object obj = constructor.newInstance(parameters);
            if (obj instanceof ProtocolDecoder && obj instanceof Reader) {
                return (Reader) obj;
            }

            Log log = LogFactory.getLog(ProtocolFilterFactory.class);
            if (log.isWarnEnabled()) {
                log.warn("Could not create ProtocolDecoder: type=" + type + ", obj=" + obj);
            }
        } catch (Throwable ex) {
            Log log = LogFactory.getLog(ProtocolFilterFactory.class);
            if (log.isErrorEnabled()) {
                log.error("Could not create ProtocolDecoder: type=" + type, ex);
            }
        }
        return null;
    }

    /**
     * Only the zlib byte encoder is registered; a new type needs its class stored under the same
     * key format that the getters build.
     */
    private static void initEncoders(Map filters) {
        filters.put(PlatformType.PROTOCOL_TYPE_ZLIB + SUFFIX_BYTE_ENCODER, PlatformZlibByteEncoder.class);
    }

    private static void initDecoders(Map filters) {
        filters.put(PlatformType.PROTOCOL_TYPE_ZLIB + SUFFIX_BYTE_DECODER, PlatformZlibByteDecoder.class);
    }

}
