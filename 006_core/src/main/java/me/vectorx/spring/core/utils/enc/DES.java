package me.vectorx.spring.core.utils.enc;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB without padding: the input length must be a multiple of 8 bytes. The key is the first 8
 * bytes of the key string.
 */
public class DES {

    private static final String TRANSFORMATION = "DES/ECB/NoPadding";

    private DES() {
    }

    public static byte[] encrypt(byte[] src, String key) {
        return doCipher(Cipher.ENCRYPT_MODE, src, key);
    }

    public static byte[] decrypt(byte[] src, String key) {
        return doCipher(Cipher.DECRYPT_MODE, src, key);
    }

    private static byte[] doCipher(int mode, byte[] src, String key) {
        try {
            SecretKey secretKey = SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, secretKey);
            return cipher.doFinal(src);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
