package me.vectorx.spring.core.utils.enc;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Base62 encoder (0-9, A-Z, a-z), URL safe. Each leading zero byte is kept as a leading '0'.
 */
public class VxBase62 {

    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final BigInteger BASE = BigInteger.valueOf(62);

    protected VxBase62() {
    }

    public static String encode(byte[] src) {
        StringBuilder sb = new StringBuilder();
        BigInteger value = new BigInteger(1, src);
        while (value.signum() > 0) {
            BigInteger[] qr = value.divideAndRemainder(BASE);
            sb.append(ALPHABET.charAt(qr[1].intValue()));
            value = qr[0];
        }
        for (int i = 0; i < src.length && src[i] == 0; i++) {
            sb.append(ALPHABET.charAt(0));
        }
        return sb.reverse().toString();
    }

    /**
     * Encodes the UTF-8 bytes of the string.
     */
    public static String encode(String src) {
        return encode(src.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decodeToBytes(String src) {
        int zeros = 0;
        while (zeros < src.length() && src.charAt(zeros) == ALPHABET.charAt(0)) {
            zeros++;
        }
        BigInteger value = BigInteger.ZERO;
        for (int i = zeros; i < src.length(); i++) {
            int digit = ALPHABET.indexOf(src.charAt(i));
            if (digit < 0) {
                throw new IllegalArgumentException("invalid base62 character: " + src.charAt(i));
            }
            value = value.multiply(BASE).add(BigInteger.valueOf(digit));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < zeros; i++) {
            out.write(0);
        }
        if (value.signum() > 0) {
            byte[] bytes = value.toByteArray();
            // BigInteger adds a sign byte when the top bit is set
            int start = bytes[0] == 0 ? 1 : 0;
            out.write(bytes, start, bytes.length - start);
        }
        return out.toByteArray();
    }

    /**
     * Decodes to a UTF-8 string.
     */
    public static String decode(String src) {
        return new String(decodeToBytes(src), StandardCharsets.UTF_8);
    }
}
