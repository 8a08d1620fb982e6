/*
 * Packs a short string into a fixed 24-byte block, made of a two-digit length prefix, the text and
 * 0x03 filler bytes. It DES-encrypts the block with one fixed key and Base64-encodes it, and
 * decodeDes reads the prefix back to cut out the text.
 */
package me.vectorx.spring.core.utils;

import java.util.Arrays;

import me.vectorx.spring.core.utils.enc.DES;

import org.apache.commons.lang3.StringUtils;

public class VxEncDesUtils {

	/**
	 * fixed plain block length (length prefix + text + padding)
	 */
	private static int maxSize = 24;

	/**
	 * length of the two-digit length prefix
	 */
	private static int lenByte = 2;

	/**
	 * The same key is used in both directions, so changing it makes existing tokens unreadable.
	 */
	private static String LCA_TOOL_CLIENT_DES_KEY = "DES_KEY_PLACEHOLDER";

	/**
	 * encode DES
	 */
	public static String encodeDes(String src) {
		int plainLen = src.length();
		if (plainLen <= 0) {
			return new String();
		}
		// At most 22 characters fit after the 2-character prefix.
		if ((plainLen + lenByte) > maxSize) {
			plainLen = maxSize - lenByte;
			src = src.substring(0, plainLen);
		}

		// This trims by byte count in the platform charset, so multibyte text can lose more
		// characters until bytes plus prefix fit in 24.
		while ((src.getBytes().length + lenByte) > maxSize) {
			src = src.substring(0, src.length() - 1);
		}
		plainLen = src.length();
		String strLen = "0" + plainLen;
		// Keeps the last two digits: a length of 5 gives "05", and 12 gives "012", which becomes
		// "12".
		src = strLen.substring(strLen.length() - 2, strLen.length()) + src;

		byte[] srcBytes = src.getBytes();
		byte[] resBytes = new byte[maxSize];
		// The 0x03 filler fills every byte after the text, so DES always receives exactly 24
		// bytes.
		Arrays.fill(resBytes, (byte)0x03);
		System.arraycopy(srcBytes, 0, resBytes, 0, srcBytes.length);
		byte[] encrypted = DES.encrypt(resBytes, LCA_TOOL_CLIENT_DES_KEY);
		return VxStringUtils.encodeBase64String(encrypted);
	}

	/**
	 * decode DES
	 */
	public static String decodeDes(String src) {
		if (StringUtils.isEmpty(src)) {
			src = new String();
		}
		byte[] encrypted = VxStringUtils.decodeBase64String(src);
		byte[] decrypted = DES.decrypt(encrypted, LCA_TOOL_CLIENT_DES_KEY);
		String ret = new String(decrypted);
		// The prefix gives the end index, capped at 24; "05hello" followed by filler yields
		// "hello".
		return ret.substring(2, Math.min(Integer.parseInt(ret.substring(0, 2)) + 2, maxSize));
	}

}
