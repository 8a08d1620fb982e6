/*
 * AES helpers that turn strings and byte arrays into ciphertext in several formats that cannot
 * read each other. The JCE variants derive a 16-byte key from the secret and take the IV from the
 * secret or a given string. The Bouncy Castle variants use the raw secret bytes with a zeroed IV.
 * The Cryptbox format uses an MD5-derived key and appends a random IV. The client format uses the
 * provider's default AES transformation and Base62-wrapped Base64. The expiring token prefixes a
 * deadline before calling the JCE string encoder, and its decoder depends on decodeAes256 handing
 * back the same input instance when decryption fails.
 */
package me.vectorx.spring.core.utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.validation.VxAssert;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.RijndaelEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

@Slf4j
public abstract class VxEncAesUtils {

	/**
	 * Size in bits; divided by 8 it gives the 16-byte length used for keys, IVs and the appended
	 * Cryptbox IV.
	 */
	private static final int AES_BLOCK_SIZE = 128;

	/**
	 * Block size in bits passed to RijndaelEngine; 128 gives the same block size as AES.
	 */
	private static final int CRYPT_BLOCK_SIZE = 128;

	/**
	 * Always returns a 16-byte key: the secret's UTF-8 bytes are truncated or zero-padded, so
	 * "abc" gives 3 bytes and 13 zeros, and a 40-byte secret keeps only its first 16 bytes.
	 */
	private static Key getKeySpec(String secretKey) throws UnsupportedEncodingException {
		byte[] keyBytes = new byte[16];
		byte[] srcBytes = secretKey.getBytes("UTF-8");
		System.arraycopy(srcBytes, 0, keyBytes, 0, Math.min(srcBytes.length, keyBytes.length));
		return new SecretKeySpec(keyBytes, "AES");
	}

	/**
	 * create random data.
	 */
	private static byte[] getRandomKey(int length) {
		// Filled from SecureRandom; its only caller is the Cryptbox encoder, which hashes it into
		// an IV.
		byte[] res = new byte[length];
		new SecureRandom().nextBytes(res);
		return res;
	}

	/**
	 * Sixteen alphanumeric characters are exactly 16 UTF-8 bytes, so the result fills the key from
	 * getKeySpec without truncation or padding.
	 */
	public static String getRandomStringKey() throws UnsupportedEncodingException {
		return VxSystemUtils.randomAlphanumeric(AES_BLOCK_SIZE / 8);
	}

	/**
	 * The IV string is right-padded with '0' and cut to 16 characters, so "abc" becomes
	 * "abc0000000000000". Any failure is logged and src is returned unchanged, so the output may
	 * be plaintext.
	 */
	public static String encodeAes256(String src, String iv, String secretKey) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, getKeySpec(secretKey),
				new IvParameterSpec(StringUtils.rightPad(iv, (AES_BLOCK_SIZE / 8), '0')
					.substring(0, (AES_BLOCK_SIZE / 8)).getBytes()));
			return VxStringUtils.encodeBase64String(cipher.doFinal(src.getBytes("UTF-8")));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return src;
	}

	/**
	 * Passes the secret as both IV and key, which is the only pairing decodeAes256(String, String)
	 * can reverse, because that method always derives its IV from the secret.
	 */
	public static String encodeAes256(String src, String secretKey) {
		return encodeAes256(src, secretKey, secretKey);
	}

	/**
	 * Uses the same padded-secret IV as the encoder. Bad Base64, a wrong key or bad padding is
	 * logged, and the same src instance is returned.
	 */
	public static String decodeAes256(String src, String secretKey) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, getKeySpec(secretKey),
				new IvParameterSpec(StringUtils.rightPad(secretKey, (AES_BLOCK_SIZE / 8), '0')
					.substring(0, (AES_BLOCK_SIZE / 8)).getBytes()));
			return new String(cipher.doFinal(VxStringUtils.decodeBase64String(src)), "UTF-8");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return src;
	}

	/**
	 * encode string(AES256 CBC PKCS7) with Bouncy Castle.
	 */
	public static String encodeAes256WithBouncyCastle(String src, String secretKey) {
		try {
			// Rijndael alogolithm
			BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
				new CBCBlockCipher(new RijndaelEngine(CRYPT_BLOCK_SIZE)),
				new PKCS7Padding());

			// The IV is one block (16 bytes) long and left zero-filled by array initialisation, so
			// decoding needs nothing beyond the secret.
			byte[] bIV = new byte[cipher.getBlockSize()];
			// The secret's bytes in the platform charset are used as the key with no padding, so
			// their length selects the Rijndael key size. A length the engine rejects makes init
			// throw, which surfaces as IllegalStateException.
			ParametersWithIV aesParams = new ParametersWithIV(new KeyParameter(secretKey.getBytes()), bIV);
			cipher.init(true, aesParams);

			byte[] input = src.getBytes("UTF-8");
			// Output size includes PKCS7 padding: 5 input bytes need 16 output bytes, and 16 input
			// bytes need 32 because a full padding block is added.
			byte[] cipherText = new byte[cipher.getOutputSize(input.length)];

			int cipherLength = cipher.processBytes(input, 0, input.length, cipherText, 0);
			// doFinal writes the buffered tail and the padding after the bytes already written,
			// which fills the array exactly, so all of it is encoded.
			cipher.doFinal(cipherText, cipherLength);
			return VxStringUtils.encodeBase64String(cipherText);
		} catch (Exception e) {
			// Unlike the JCE string variants, failures here are thrown rather than returned as the
			// input.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * decode string(AES256 CBC PKCS7) with Bouncy Castle.
	 */
	public static String decodeAes256WithBouncyCastle(String src, String secretKey) {
		try {
			// Rijndael alogolithm
			BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
				new CBCBlockCipher(new RijndaelEngine(CRYPT_BLOCK_SIZE)),
				new PKCS7Padding());
			byte[] bIV = new byte[cipher.getBlockSize()];
			ParametersWithIV aesParams = new ParametersWithIV(new KeyParameter(secretKey.getBytes()), bIV);
			cipher.init(false, aesParams);

			byte[] output = VxStringUtils.decodeBase64String(src);
			// For decryption this is an upper bound, and removing the padding leaves fewer real
			// bytes.
			byte[] cipherText = new byte[cipher.getOutputSize(output.length)];
			int cipherLength = cipher.processBytes(output, 0, output.length, cipherText, 0);
			// processBytes can hold back the last block until padding is checked. For a 20-byte
			// plaintext in 32 bytes of ciphertext it may return 16, and doFinal then returns the
			// remaining 4.
			int outputLength = cipher.doFinal(cipherText, cipherLength);

			outputLength += cipherLength;

			// Copies only the bytes actually written, so unused buffer bytes do not turn into
			// characters.
			if (outputLength != output.length) {
				byte[] finalBytes = new byte[outputLength];
				System.arraycopy(cipherText, 0, finalBytes, 0, outputLength);
				return new String(finalBytes, "UTF-8");
			}
			return new String(cipherText, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The IV is the first 16 characters of the secret with no padding, so a shorter secret throws
	 * StringIndexOutOfBoundsException. For secrets of 16 or more characters, the bytes match
	 * encodeAes256(String, String) before Base64.
	 */
	public static byte[] encodeAes256(byte[] src, String secretKey) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getKeySpec(secretKey),
			new IvParameterSpec(secretKey.substring(0, (AES_BLOCK_SIZE / 8)).getBytes()));
		return cipher.doFinal(src);
	}

	public static byte[] decodeAes256(byte[] src, String secretKey) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKeySpec(secretKey),
			new IvParameterSpec(secretKey.substring(0, (AES_BLOCK_SIZE / 8)).getBytes()));
		return cipher.doFinal(src);
	}

	/**
	 * Output is the ciphertext followed by the 16-byte IV, Base64 and URL encoded.
	 */
	public static String encodeAes256ForCryptbox(String src, String key) {
		try {
			// cipherForEnc
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			// keySpec
			SecretKeySpec keySpec = new SecretKeySpec(md5.digest(key.getBytes("UTF-8")), "AES");
			// A fresh IV for every call, so the same input encrypts to different outputs.
			IvParameterSpec iv = new IvParameterSpec(md5.digest(getRandomKey(32)));

			cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);

			byte[] input = src.getBytes("UTF-8");
			byte[] encrypted = cipher.doFinal(input);
			// The 16-byte IV is placed after the ciphertext, which is where the decoder looks for
			// it.
			byte[] merged = new byte[encrypted.length + (AES_BLOCK_SIZE / 8)];
			System.arraycopy(encrypted, 0, merged, 0, encrypted.length);
			System.arraycopy(iv.getIV(), 0, merged, encrypted.length, iv.getIV().length);
			return VxStringUtils.encodeUrl(VxStringUtils.encodeBase64String(merged), "UTF-8");
		} catch (Exception e) {
			// pass
		}
		// Errors are swallowed without logging, and the plaintext is returned.
		return src;
	}

	public static String decodeAes256ForCryptbox(String src, String key) {
		try {
			byte[] input = VxStringUtils.decodeBase64String(VxStringUtils.decodeUrl(src, "UTF-8"));
			// Input shorter than 16 bytes gives a negative array size; that exception is caught,
			// and src is returned.
			byte[] encrypted = new byte[input.length - (AES_BLOCK_SIZE / 8)];
			byte[] _iv = new byte[(AES_BLOCK_SIZE / 8)];
			System.arraycopy(input, 0, encrypted, 0, encrypted.length);
			// The last 16 bytes are the IV, and everything before them is ciphertext.
			System.arraycopy(input, encrypted.length, _iv, 0, _iv.length);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			SecretKeySpec keySpec = new SecretKeySpec(md5.digest(key.getBytes("UTF-8")), "AES");
			IvParameterSpec iv = new IvParameterSpec(_iv);

			cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
			byte[] decrypted = cipher.doFinal(encrypted);
			return new String(decrypted, "UTF-8");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return src;
	}

	/**
	 * Serialises to JSON first, so decryptClientData must deserialise into a type compatible with
	 * that JSON.
	 */
	public static String encryptClientData(Object data, String secret) throws Exception {
		String dataString = VxJsonUtils.serialize(data);
		return encryptForClient(dataString, secret);
	}

	public static <T> T decryptClientData(String data, String secret) throws Exception {
		String dataString = decryptForClient(data, secret);
		// A null here means decryption failed, because decryptForClient logs and returns null on
		// any exception.
		if (dataString == null) {
			throw new IllegalStateException("cannot decrypt client data.");
		}
		return VxJsonUtils.deserialize(dataString);
	}

	public static String encryptForClient(String text, String secret) throws Exception {
		VxAssert.hasText(secret, "secret cannot be empty.");
		if (StringUtils.isEmpty(text)) {
			return text;
		}
		// The UTF-8 bytes of the secret are the key as they are, so they must be 16, 24 or 32
		// bytes long, or init throws to the caller.
		Key key = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES");
		// A bare "AES" uses the provider's default mode and padding and no IV, so the same text
		// and secret always give the same output.
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.ENCRYPT_MODE, key);
		byte[] encVal = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
		// The Base64 text is wrapped again in Base62. decryptForClient unwraps these two layers in
		// reverse order.
		String encryptedValue = VxStringUtils.encodeBase62(VxStringUtils.encodeBase64String(encVal));
		return encryptedValue;
	}

	/**
	 * Null or empty text is returned as it is, and a failed decryption returns null instead of
	 * throwing.
	 */
	public static String decryptForClient(String text, String secret) {
		VxAssert.hasText(secret, "secret cannot be empty.");
		if (StringUtils.isEmpty(text)) {
			return text;
		}
		try {
			Key key = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(
				cipher.doFinal(VxStringUtils.decodeBase64String(VxStringUtils.decodeBase62(text))),
				StandardCharsets.UTF_8);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	public static String encryptExpiredAes256(String data, Long expireSencods, String secret) {
		if (StringUtils.isEmpty(data)) {
			data = "";
		}
		// The token is "<deadline epoch millis>:<data>", and null or empty data gives "<millis>:".
		// A null expireSencods fails on unboxing.
		return encodeAes256(VxDateUtils.toDate(LocalDateTime.now().plusSeconds(expireSencods)).getTime() + ":" + data, secret);
	}

	public static String decryptExpiredAes256(String data, String secret) {
		if (StringUtils.isEmpty(data)) {
			return null;
		}
		String decodedStr = decodeAes256(data, secret);
		// decodeAes256 returns the given instance itself when decryption fails
		int idx = decodedStr == data ? -1 : decodedStr.indexOf(":");
		// A decrypted string with no colon is treated the same as an expired token.
		if (idx < 0) {
			throw VxCoreResponseCodes.EXPIRED_EMCRYPTION_KEY.exception();
		}
		// The split is made at the first colon, so the payload may itself contain colons. A
		// non-numeric prefix throws NumberFormatException.
		Long et = Long.valueOf(decodedStr.substring(0, idx));
		// A deadline equal to the current time still counts as valid; only a strictly earlier one
		// is rejected.
		if (VxDateUtils.toLocalDateTime(et).isBefore(LocalDateTime.now())) {
			throw VxCoreResponseCodes.EXPIRED_EMCRYPTION_KEY.exception();
		}
		return decodedStr.substring(idx + 1);
	}

}
