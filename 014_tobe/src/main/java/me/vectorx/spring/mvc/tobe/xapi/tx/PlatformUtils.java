/*
 * Static string helpers for the transport layer.
 */
package me.vectorx.spring.mvc.tobe.xapi.tx;

import org.apache.commons.lang3.StringUtils;

public class PlatformUtils {

    /**
     * Splits at the first separator only and trims both sides, so "a = b=c" with '=' gives ["a",
     * "b=c"]. Returns null for null or empty text, or when the separator is absent.
     */
    public static String[] splitKeyAndValue(String text, char separator) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }

        int index = text.indexOf(separator);
        if (index == -1) {
            return null;
        }

        String key = text.substring(0, index).trim();
        String value = text.substring(index + 1).trim();
        return new String[]{key, value};
    }

    /**
     * The XML types, and any unrecognised or null content type, get text/xml; the HTML and SSV
     * types get text/html; the binary types ignore the charset. A null charset omits the
     * parameter; for example, PlatformSsv with UTF-8 gives text/html; charset=UTF-8.
     */
    public static String getHttpContentType(String contentType, String charset) {
        if (PlatformType.CONTENT_TYPE_XML.equals(contentType) || PlatformType.CONTENT_TYPE_MI_XML.equals(contentType)) {
            if (charset == null) {
                return PlatformType.HTTP_CONTENT_TYPE_XML;
            }
            return PlatformType.HTTP_CONTENT_TYPE_XML + "; charset=" + charset;
        } else if (PlatformType.CONTENT_TYPE_HTML.equals(contentType) || PlatformType.CONTENT_TYPE_SSV.equals(
                contentType) || PlatformType.CONTENT_TYPE_SSV_EXT.equals(contentType)) {
            if (charset == null) {
                return PlatformType.HTTP_CONTENT_TYPE_HTML;
            }
            return PlatformType.HTTP_CONTENT_TYPE_HTML + "; charset=" + charset;
        } else if (PlatformType.CONTENT_TYPE_BINARY.equals(contentType) || PlatformType.CONTENT_TYPE_MI_BINARY.equals(
                contentType)) {
            return PlatformType.HTTP_CONTENT_TYPE_BINARY;
        }

        // Unknown content types fall back to XML.
        if (charset == null) {
            return PlatformType.HTTP_CONTENT_TYPE_XML;
        }
        return PlatformType.HTTP_CONTENT_TYPE_XML + "; charset=" + charset;
    }
}
