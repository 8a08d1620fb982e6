package me.vectorx.spring.core.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ThreadLocalRandom;

import me.vectorx.spring.core.utils.enc.VxBase62;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for common string operations such as encoding, decoding, 
 * substring extraction, and conversions between case formats.
 * This class provides various string manipulation methods often needed 
 * in application development, including base64, URL encoding, and more.
 *
 * This class is marked as a final class and cannot be instantiated.
 */
public final class VxStringUtils {

    /**
     * Converts a String from camelCase to underscore format.
     * For example, "firstName" becomes "FIRST_NAME".
     *
     * @param src The string to convert.
     * @return The converted string in underscore format.
     */
    public static String camelCaseToUnderScore(String src) {
        // Regex to insert an underscore before any uppercase letters following a lowercase one
        return src.replaceAll("([a-z])([A-Z]+)", "$1_$2").toUpperCase();
    }

    /**
     * Extracts a substring from a String with a specific length limit in bytes.
     * This is useful when working with databases or systems with field length restrictions.
     *
     * @param text The original text.
     * @param maxLengthInBytes The maximum length in bytes.
     * @return The substring limited by the byte length.
     */
    public static String byteSubstring(String text, int maxLengthInBytes) {
        if (StringUtils.isEmpty(text)) {
            return "";
        }

        Charset cs = Charset.forName("UTF-8");
        CharsetDecoder cd = cs.newDecoder();

        try {
            byte[] sba = text.getBytes("UTF-8");

            // If the byte length is less than or equal to the limit, return the original text
            if (sba.length <= maxLengthInBytes) {
                return text;
            }

            // Wrap the byte array and decode it with CharsetDecoder
            ByteBuffer bb = ByteBuffer.wrap(sba, 0, maxLengthInBytes);
            CharBuffer cb = CharBuffer.allocate(maxLengthInBytes);
            cd.onMalformedInput(CodingErrorAction.IGNORE);
            cd.decode(bb, cb, true);
            cd.flush(cb);
            text = new String(cb.array(), 0, cb.position());
        } catch (UnsupportedEncodingException e) {
            // Ignoring the exception as UTF-8 is assumed to be supported
        }
        return text;
    }

    /**
     * Encodes a byte array into a Base64 encoded string.
     *
     * @param src The byte array to encode.
     * @return The Base64 encoded string.
     */
    public static String getBase64String(byte[] src) {
        return new String(encodeBase64(src));
    }

    /**
     * Encodes a byte array into a Base64 encoded string.
     *
     * @param src The byte array to encode.
     * @return The Base64 encoded string.
     */
    public static String encodeBase64String(byte[] src) {
        return new String(encodeBase64(src));
    }

    /**
     * Encodes a byte array into a Base64 encoded byte array.
     *
     * @param src The byte array to encode.
     * @return The Base64 encoded byte array.
     */
    public static byte[] encodeBase64(byte[] src) {
        return Base64.getEncoder().encode(src);
    }

    /**
     * Decodes a Base64 encoded string into a byte array.
     *
     * @param source The Base64 encoded string.
     * @return The decoded byte array.
     */
    public static byte[] decodeBase64String(String source) {
        return Base64.getDecoder().decode(source.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Decodes a Base64 encoded string into its original string form.
     *
     * @param source The Base64 encoded string.
     * @return The decoded string.
     */
    public static String decodeBase64(String source) {
        return new String(decodeBase64String(source), StandardCharsets.UTF_8);
    }

    /**
     * Encodes a string using Base62 encoding.
     *
     * @param src The string to encode.
     * @return The Base62 encoded string.
     */
    public static String encodeBase62(String src) {
        return VxBase62.encode(src);
    }

    /**
     * Decodes a Base62 encoded string into its original string form.
     *
     * @param src The Base62 encoded string.
     * @return The decoded string.
     */
    public static String decodeBase62(String src) {
        return VxBase62.decode(src);
    }

    /**
     * Encodes a string using URL encoding with the specified charset.
     *
     * @param src The string to encode.
     * @param enc The character encoding to use.
     * @return The URL encoded string.
     * @throws UnsupportedEncodingException If the specified encoding is not supported.
     */
    public static String encodeUrl(String src, String enc) throws UnsupportedEncodingException {
        return URLEncoder.encode(src, enc);
    }

    /**
     * Decodes a URL encoded string with the specified charset, turning spaces in the result into '+'.
     *
     * @param src The URL encoded string.
     * @param enc The character encoding to use.
     * @return The decoded string.
     * @throws UnsupportedEncodingException If the specified encoding is not supported.
     */
    public static String decodeUrl(String src, String enc) throws UnsupportedEncodingException {
        return URLDecoder.decode(src, enc).replaceAll(" ", "+");
    }

    /**
     * Checks if a string matches a wildcard pattern.
     *
     * @param sourceStr The original string.
     * @param regex The wildcard pattern to match.
     * @return True if the string matches the pattern, false otherwise.
     */
    public static boolean matchWildCard(String sourceStr, String regex) {
        if (sourceStr == null || regex == null) return false;
        return FilenameUtils.wildcardMatch(sourceStr, regex);
    }

    /**
     * Generates a random string of lowercase letters and digits of a given length.
     *
     * @param length The desired length of the random string.
     * @return A random alphanumeric string.
     */
    public static String randomNumberAlphaString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (ThreadLocalRandom.current().nextBoolean()) {
                sb.append((char) (ThreadLocalRandom.current().nextInt(26) + 'a'));
            } else {
                sb.append(ThreadLocalRandom.current().nextInt(10));
            }
        }
        return sb.toString();
    }

    /**
     * Escapes single quotes in a SQL string by doubling them.
     *
     * @param src The SQL string to escape.
     * @return The escaped SQL string.
     */
    public static String escapeSql(String src) {
        if (StringUtils.isEmpty(src)) return src;
        return src.replaceAll("'", "''");
    }

    // Prevent instantiation of utility class
    private VxStringUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
