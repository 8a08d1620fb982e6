/*
 * Shared constants for the transport layer: logical content type names, the zlib protocol type,
 * the HTTP media types they map to, and the defaults used when a client leaves the content type or
 * charset empty.
 */
package me.vectorx.spring.mvc.tobe.xapi.tx;

public interface PlatformType {

    public static final String CONTENT_TYPE_XML = "PlatformXml";
    public static final String CONTENT_TYPE_BINARY = "PlatformBinary";
    public static final String CONTENT_TYPE_HTML = "PlatformHtml";
    public static final String CONTENT_TYPE_SSV = "PlatformSsv";
    public static final String CONTENT_TYPE_SSV_EXT = "PlatformSsvExt";

    public static final String CONTENT_TYPE_MI_XML = "MiXml";
    public static final String CONTENT_TYPE_MI_BINARY = "MiBinary";

    /**
     * Combined with a suffix such as .byteEncoder to look up filter classes in
     * ProtocolFilterFactory.
     */
    public static final String PROTOCOL_TYPE_ZLIB = "PlatformZlib";

    public static final String HTTP_CONTENT_TYPE_XML = "text/xml";
    public static final String HTTP_CONTENT_TYPE_BINARY = "application/octet-stream";
    public static final String HTTP_CONTENT_TYPE_HTML = "text/html";

    public static final String DEFAULT_CONTENT_TYPE = CONTENT_TYPE_XML;

    public static final String DEFAULT_HTTP_CONTENT_TYPE = HTTP_CONTENT_TYPE_XML;

    // If the charset is empty, it is set to the default value.
    public static final String DEFAULT_CHAR_SET = "UTF-8";

}
