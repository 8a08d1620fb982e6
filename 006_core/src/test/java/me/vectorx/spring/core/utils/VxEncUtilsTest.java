package me.vectorx.spring.core.utils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxException;

import org.junit.jupiter.api.Test;

/**
 * AES, DES, SHA and RSA helpers.
 */
class VxEncUtilsTest {

    private static final String KEY16 = "0123456789abcdef";
    private static final String TEXT = "한글 plain text 123";

    @Test
    void aesRoundTrips() throws Exception {
        String enc = VxEncAesUtils.encodeAes256(TEXT, KEY16);
        assertThat(enc).isNotEqualTo(TEXT);
        assertThat(VxEncAesUtils.decodeAes256(enc, KEY16)).isEqualTo(TEXT);

        String bc = VxEncAesUtils.encodeAes256WithBouncyCastle(TEXT, KEY16);
        assertThat(bc).isNotEqualTo(TEXT);
        assertThat(VxEncAesUtils.decodeAes256WithBouncyCastle(bc, KEY16)).isEqualTo(TEXT);

        String box = VxEncAesUtils.encodeAes256ForCryptbox(TEXT, "any length key");
        assertThat(VxEncAesUtils.decodeAes256ForCryptbox(box, "any length key")).isEqualTo(TEXT);
    }

    @Test
    void aesRoundTripsWithKeyShorterThanABlock() {
        String enc = VxEncAesUtils.encodeAes256(TEXT, "short-key");
        assertThat(VxEncAesUtils.decodeAes256(enc, "short-key")).isEqualTo(TEXT);
    }

    @Test
    void clientCryptoUsesUrlSafeTextAndFailsToNullOnWrongKey() throws Exception {
        String enc = VxEncAesUtils.encryptForClient(TEXT, KEY16);
        assertThat(enc).matches("[0-9A-Za-z]+");
        assertThat(VxEncAesUtils.decryptForClient(enc, KEY16)).isEqualTo(TEXT);
        assertThat(VxEncAesUtils.decryptForClient(enc, "fedcba9876543210")).isNull();
        assertThatThrownBy(() -> VxEncAesUtils.encryptForClient(TEXT, " "))
                .isInstanceOf(VxException.class)
                .extracting("code").isEqualTo(VxCoreResponseCodes.INVALID_REQUEST_VALUE.getCode());
    }

    @Test
    void expiringTokenIsRejectedAfterItsTime() {
        String valid = VxEncAesUtils.encryptExpiredAes256("data", 60L, KEY16);
        assertThat(VxEncAesUtils.decryptExpiredAes256(valid, KEY16)).isEqualTo("data");

        String expired = VxEncAesUtils.encryptExpiredAes256("data", -1L, KEY16);
        assertThatThrownBy(() -> VxEncAesUtils.decryptExpiredAes256(expired, KEY16))
                .isInstanceOf(VxException.class)
                .extracting("code").isEqualTo(VxCoreResponseCodes.EXPIRED_EMCRYPTION_KEY.getCode());
    }

    @Test
    void desRoundTripsAndCutsTo22Characters() {
        String enc = VxEncDesUtils.encodeDes("user01");
        assertThat(VxEncDesUtils.decodeDes(enc)).isEqualTo("user01");

        String longText = "abcdefghijklmnopqrstuvwxyz";
        assertThat(VxEncDesUtils.decodeDes(VxEncDesUtils.encodeDes(longText))).isEqualTo(longText.substring(0, 22));
    }

    @Test
    void sha256IsLowerCaseHex() {
        assertThat(VxEncShaUtils.encodeSha256WithoutSaltkey("abc"))
                .isEqualTo("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad");
    }

    @Test
    void rsaKeysAreReadFromBase64AndPem() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String privatePem = "-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(pair.getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n";

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, VxEncRsaUtils.getPublicKey(publicKey));
        byte[] encrypted = cipher.doFinal(TEXT.getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.DECRYPT_MODE, VxEncRsaUtils.getPrivateKey(privatePem));
        assertThat(new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8)).isEqualTo(TEXT);
    }
}
