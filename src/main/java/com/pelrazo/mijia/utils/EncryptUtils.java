/*
 * Hashes passwords two ways: an MD5 string through Md5Util, and a salted PBKDF2 value stored
 * locally and checked with matches.
 */
package com.pelrazo.mijia.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 密码在发送前的加密（MD5），以及存在本机、只用来核对登录密码的加盐摘要
 */
public class EncryptUtils {

	public static String encrypt(String text) {
		return Md5Util.getMD5Str(text);
	}

	/** 加盐的 PBKDF2 摘要，格式 盐:摘要；存它而不存密码本身 */
	public static String hashForCheck(String text) {
		byte[] salt = new byte[16];
		// A fresh random salt each call means the same password gives a different stored string
		// every time, and matches reads the salt back from it.
		new SecureRandom().nextBytes(salt);
		return Base64.encodeToString(salt, Base64.NO_WRAP) + ":"
				+ Base64.encodeToString(pbkdf2(text, salt), Base64.NO_WRAP);
	}

	/** 密码是否与 hashForCheck 存下的摘要相符 */
	public static boolean matches(String text, String stored) {
		String[] parts = stored.split(":");
		// A stored value without exactly one colon gives false, and Base64 output never contains a
		// colon.
		return parts.length == 2 && MessageDigest.isEqual(
				pbkdf2(text, Base64.decode(parts[0], Base64.NO_WRAP)), Base64.decode(parts[1], Base64.NO_WRAP));
	}

	private static byte[] pbkdf2(String text, byte[] salt) {
		try {
			// Iteration count and key length must stay as they are, or every value stored earlier
			// stops matching.
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(text.toCharArray(), salt, 10000, 256)).getEncoded();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
