package com.pelrazo.mijia.utils;

/**
 * 密码在发送前的加密（MD5）
 */
public class EncryptUtils {

	public static String encrypt(String text) {
		return Md5Util.getMD5Str(text);
	}
}
