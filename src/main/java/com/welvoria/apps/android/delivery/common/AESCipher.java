/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using key bytes from the caller
 * and one fixed IV. The String methods turn the text and key into UTF-8 bytes, call the byte
 * methods, and carry the ciphertext as text through Base64.encode and Base64.decode. The two byte
 * methods differ only in the mode they pass to cipherOperation. That method builds a new Cipher on
 * each call, so calls share no state.
 */
package com.welvoria.apps.android.delivery.common;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {

	public final static String PUBLIC_CRYPT_KEY = "YOUR_AES_KEY_16B";
	
	/**
	 * Sixteen ASCII characters, which gives the 16-byte IV that AES/CBC requires. Data can be
	 * decrypted here only if it was encrypted with this same IV.
	 */
	private final static String IV_STRING = "0123456789abcdef";
	private final static String charset = "UTF-8";

	public static String aesEncryptString(String content, String keyString)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		// The key string's UTF-8 bytes become the AES key directly, so it must encode to 16, 24 or
		// 32 bytes, or init throws InvalidKeyException.
		byte[] encryptBytes = aesEncryptBytes(
				content.getBytes(charset), keyString.getBytes(charset));
		return Base64.encode(encryptBytes);
	}

	public static String aesDecryptString(String content, String keyString)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		// A wrong key or altered text usually surfaces as BadPaddingException from doFinal. The
		// plaintext bytes are read back as UTF-8.
		byte[] decryptBytes = aesDecryptBytes(Base64.decode(content),
				keyString.getBytes(charset));
		return new String(decryptBytes, charset);
	}

	public static byte[] aesEncryptBytes(byte[] contentBytes, byte[] keyBytes)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException,
			UnsupportedEncodingException {
		return cipherOperation(contentBytes, keyBytes, Cipher.ENCRYPT_MODE);
	}

	public static byte[] aesDecryptBytes(byte[] contentBytes, byte[] keyBytes)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException,
			UnsupportedEncodingException {
		return cipherOperation(contentBytes, keyBytes, Cipher.DECRYPT_MODE);
	}

	private static byte[] cipherOperation(byte[] contentBytes, byte[] keyBytes,
			int mode) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
		byte[] initParam = IV_STRING.getBytes(charset);
		IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, secretKey, ivParameterSpec);
		// PKCS5 padding adds 1 to 16 bytes to reach a multiple of 16, so 5 bytes of input give 16
		// bytes of output and 16 bytes give 32.
		return cipher.doFinal(contentBytes);
	}

}
