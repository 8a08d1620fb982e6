package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.util.HashMap;
import java.util.Map;

import me.vectorx.spring.mvc.tobe.xapi.tx.impl.MiBinaryDataDeserializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.impl.MiBinaryDataSerializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.impl.MiXmlDataDeserializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.impl.MiXmlDataSerializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.impl.PlatformBinaryDataDeserializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.impl.PlatformBinaryDataSerializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.impl.PlatformBinaryPartDataSerializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.impl.PlatformHtmlDataSerializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.impl.PlatformSsvDataDeserializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.impl.PlatformSsvDataSerializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.impl.PlatformSsvExtDataSerializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.impl.PlatformSsvPartDataSerializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.impl.PlatformXmlDataDeserializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.impl.PlatformXmlDataSerializer;
import me.vectorx.spring.mvc.tobe.xapi.tx.impl.PlatformXmlPartDataSerializer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Registry that maps a format name plus a kind suffix to either a ready instance or a Class. The
 * suffix lets one name, such as "PlatformXml", have a serializer, a part serializer and a
 * deserializer at the same time.
 */
public class DataSerializerFactory {
    private static final String SUFFIX_SERIALIZER = ".serializer";
    private static final String SUFFIX_PART_SERIALIZER = ".partserializer";
    private static final String SUFFIX_DESERIALIZER = ".deserializer";

    /**
     * Shared by the whole JVM. A later registration under the same type and kind replaces the
     * built-in entry.
     */
    private static Map filters = new HashMap();

    static {
        initSerializers(filters);
        initPartSerializers(filters);
        initDeserializers(filters);
    }

    /**
     * Returns a registered instance as is, shared by every caller, or a new instance when a Class
     * was registered. Returns null for an unknown type or a failed instantiation, and the failure
     * is only logged. The type is not trimmed here, so callers must pass the trimmed name used at
     * registration.
     */
    public static DataSerializer getSerializer(String type) {
        Object serializer = filters.get(type + SUFFIX_SERIALIZER);
        if (serializer instanceof DataSerializer) {
            return (DataSerializer) serializer;
        } else if (serializer instanceof Class) {
            try {
                // Needs a no-argument constructor. Each call builds a new object.
                return (DataSerializer) ((Class) serializer).newInstance();
            } catch (Throwable ex) {
                Log log = LogFactory.getLog(DataSerializerFactory.class);
                if (log.isErrorEnabled()) {
                    log.error("Could not create DataSerializer: type=" + type,
                            ex);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Same lookup rules as getSerializer, under the part serializer suffix.
     */
    public static PartDataSerializer getPartSerializer(String type) {
        Object serializer = filters.get(type + SUFFIX_PART_SERIALIZER);
        if (serializer instanceof PartDataSerializer) {
            return (PartDataSerializer) serializer;
        } else if (serializer instanceof Class) {
            try {
                return (PartDataSerializer) ((Class) serializer).newInstance();
            } catch (Throwable ex) {
                Log log = LogFactory.getLog(DataSerializerFactory.class);
                if (log.isErrorEnabled()) {
                    log.error("Could not create PartDataSerializer: type="
                            + type, ex);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Same lookup rules as getSerializer, under the deserializer suffix.
     */
    public static DataDeserializer getDeserializer(String type) {
        Object deserializer = filters.get(type + SUFFIX_DESERIALIZER);
        if (deserializer instanceof DataDeserializer) {
            return (DataDeserializer) deserializer;
        } else if (deserializer instanceof Class) {
            try {
                return (DataDeserializer) ((Class) deserializer).newInstance();
            } catch (Throwable ex) {
                Log log = LogFactory.getLog(DataSerializerFactory.class);
                if (log.isErrorEnabled()) {
                    log.error("Could not create DataDeserializer: type="
                            + type, ex);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Accepts a DataSerializer instance or a Class of one, and trims the type before using it as a
     * key. Any other value is logged and ignored, so only checkType's IllegalArgumentException
     * reaches the caller.
     */
    public static void registerSerializer(String type, Object serializer) {
        checkType(type);
        Log log = LogFactory.getLog(DataSerializerFactory.class);
        String contentType = type.trim();
        if (serializer instanceof DataSerializer) {
            filters.put(contentType + SUFFIX_SERIALIZER, serializer);
            if (log.isDebugEnabled()) {
                log.debug("Register DataSerializer: type=" + type
                        + ", serializer=" + serializer);
            }
        } else if (serializer instanceof Class) {
            try {
                // The class is instantiated once only to prove it is a constructible
                // DataSerializer. The Class is stored, not this object, so each lookup still
                // creates a new instance.
                Object obj = ((Class) serializer).newInstance();
                if (obj instanceof DataSerializer) {
                    filters.put(contentType + SUFFIX_SERIALIZER, serializer);
                    if (log.isDebugEnabled()) {
                        log.debug("Register DataSerializer: type=" + type
                                + ", serializer=" + serializer);
                    }
                } else {
                    if (log.isWarnEnabled()) {
                        log.warn("Could not register DataSerializer: type="
                                + type + ", serializer=" + serializer);
                    }
                }
            } catch (Throwable ex) {
                if (log.isErrorEnabled()) {
                    log.error("Could not register DataSerializer: type=" + type
                            + ", serializer=" + serializer, ex);
                }
            }
        } else {
            if (log.isWarnEnabled()) {
                log.warn("Could not register DataSerializer: type=" + type
                        + ", serializer=" + serializer);
            }
        }
    }

    /**
     * Same rules as registerSerializer, applied to PartDataSerializer.
     */
    public static void registerPartSerializer(String type, Object serializer) {
        checkType(type);
        Log log = LogFactory.getLog(DataSerializerFactory.class);
        String contentType = type.trim();
        if (serializer instanceof PartDataSerializer) {
            filters.put(contentType + SUFFIX_PART_SERIALIZER, serializer);
            if (log.isDebugEnabled()) {
                log.debug("Register PartDataSerializer: type=" + type
                        + ", serializer=" + serializer);
            }
        } else if (serializer instanceof Class) {
            try {
                Object obj = ((Class) serializer).newInstance();
                if (obj instanceof PartDataSerializer) {
                    filters.put(contentType + SUFFIX_PART_SERIALIZER, serializer);
                    if (log.isDebugEnabled()) {
                        log.debug("Register PartDataSerializer: type=" + type
                                + ", serializer=" + serializer);
                    }
                } else {
                    if (log.isWarnEnabled()) {
                        log.warn("Could not register PartDataSerializer: type="
                                + type + ", serializer=" + serializer);
                    }
                }
            } catch (Throwable ex) {
                if (log.isErrorEnabled()) {
                    log.error("Could not register PartDataSerializer: type="
                            + type + ", serializer=" + serializer, ex);
                }
            }
        } else {
            if (log.isWarnEnabled()) {
                log.warn("Could not register PartDataSerializer: type=" + type
                        + ", serializer=" + serializer);
            }
        }
    }

    /**
     * Same rules as registerSerializer, applied to DataDeserializer.
     */
    public static void registerDeserializer(String type, Object deserializer) {
        checkType(type);
        Log log = LogFactory.getLog(DataSerializerFactory.class);
        String contentType = type.trim();
        if (deserializer instanceof DataDeserializer) {
            filters.put(contentType + SUFFIX_DESERIALIZER, deserializer);
            if (log.isDebugEnabled()) {
                log.debug("Register DataDeserializer: type=" + type
                        + ", deserializer=" + deserializer);
            }
        } else if (deserializer instanceof Class) {
            try {
                Object obj = ((Class) deserializer).newInstance();
                if (obj instanceof DataDeserializer) {
                    filters.put(contentType + SUFFIX_DESERIALIZER, deserializer);
                    if (log.isDebugEnabled()) {
                        log.debug("Register DataDeserializer: type=" + type
                                + ", deserializer=" + deserializer);
                    }
                } else {
                    if (log.isWarnEnabled()) {
                        log.warn("Could not register DataDeserializer: type="
                                + type + ", deserializer=" + deserializer);
                    }
                }
            } catch (Throwable ex) {
                if (log.isErrorEnabled()) {
                    log.error("Could not register DataDeserializer: type="
                            + type + ", deserializer=" + deserializer, ex);
                }
            }
        } else {
            if (log.isWarnEnabled()) {
                log.warn("Could not register DataDeserializer: type=" + type
                        + ", deserializer=" + deserializer);
            }
        }
    }

    private static void initSerializers(Map filters) {
        filters.put("PlatformXml" + SUFFIX_SERIALIZER,
                PlatformXmlDataSerializer.class);
        filters.put("PlatformBinary" + SUFFIX_SERIALIZER,
                PlatformBinaryDataSerializer.class);
        filters.put("PlatformSsv" + SUFFIX_SERIALIZER,
                PlatformSsvDataSerializer.class);
        filters.put("MiXml" + SUFFIX_SERIALIZER,
                MiXmlDataSerializer.class);
        filters.put("MiBinary" + SUFFIX_SERIALIZER,
                MiBinaryDataSerializer.class);
        // Registered as an instance, so every caller shares this one HTML serializer. The other
        // defaults are classes and are created on each lookup.
        filters.put("PlatformHtml" + SUFFIX_SERIALIZER,
                new PlatformHtmlDataSerializer());
        filters.put("PlatformSsvExt" + SUFFIX_SERIALIZER,
                PlatformSsvExtDataSerializer.class);
    }

    /**
     * Only these three formats have part serializers. getPartSerializer returns null for every
     * other name.
     */
    private static void initPartSerializers(Map filters) {
        filters.put("PlatformXml" + SUFFIX_PART_SERIALIZER,
                PlatformXmlPartDataSerializer.class);
        filters.put("PlatformBinary" + SUFFIX_PART_SERIALIZER,
                PlatformBinaryPartDataSerializer.class);
        filters.put("PlatformSsv" + SUFFIX_PART_SERIALIZER,
                PlatformSsvPartDataSerializer.class);
    }

    /**
     * No HTML or SsvExt deserializer is registered, so getDeserializer returns null for those
     * names.
     */
    private static void initDeserializers(Map filters) {
        filters.put("PlatformXml" + SUFFIX_DESERIALIZER,
                PlatformXmlDataDeserializer.class);
        filters.put("PlatformBinary" + SUFFIX_DESERIALIZER,
                PlatformBinaryDataDeserializer.class);
        filters.put("PlatformSsv" + SUFFIX_DESERIALIZER,
                PlatformSsvDataDeserializer.class);
        filters.put("MiXml" + SUFFIX_DESERIALIZER,
                MiXmlDataDeserializer.class);
        filters.put("MiBinary" + SUFFIX_DESERIALIZER,
                MiBinaryDataDeserializer.class);
    }

    /**
     * Rejects null and empty names. Also rejects names that start with a space and trim to
     * nothing, such as "   ".
     */
    private static void checkType(String type) {
        if (type == null || "".equals(type)) {
            throw new IllegalArgumentException("No type specified");
        } else if (type.charAt(0) == ' ' && "".equals(type.trim())) {
            throw new IllegalArgumentException("Invalid type: \"" + type + "\"");
        }
    }
}
