package com.torrovan.sam.engine;

/**
 * Base64 decoding of configuration data (standard alphabet, line breaks allowed).
 */
public class Base64 {

	public static byte[] decode(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
