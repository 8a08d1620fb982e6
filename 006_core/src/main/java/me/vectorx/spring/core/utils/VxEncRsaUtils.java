package me.vectorx.spring.core.utils;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import lombok.experimental.UtilityClass;

/**
 * RSA keys from Base64 text (X.509 public key, PKCS#8 private key); PEM header lines are allowed.
 */
@UtilityClass
public class VxEncRsaUtils {

    public static PublicKey getPublicKey(String base64Key) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodeKey(base64Key)));
    }

    public static PrivateKey getPrivateKey(String base64Key) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decodeKey(base64Key)));
    }

    private static byte[] decodeKey(String key) {
        String body = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return Base64.getDecoder().decode(body);
    }
}
