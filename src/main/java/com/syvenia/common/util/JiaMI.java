package com.syvenia.common.util;

import android.util.Base64;

/**
 * Encoding of the JSON request and answer bodies exchanged with the user-info server (Base64 of
 * the UTF-8 text).
 */
public class JiaMI {

	public static String encrypt(String plain) throws Exception {
		return Base64.encodeToString(plain.getBytes("UTF-8"), Base64.NO_WRAP);
	}

	/**
	 * The callers hand in the answer read line by line, each line followed by "\n".
	 */
	public static String decrypt(String cipher) throws Exception {
		return new String(Base64.decode(cipher.trim(), Base64.DEFAULT), "UTF-8");
	}
}
