package com.drarano.util;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密（DES/ECB/PKCS5Padding）。DES的密钥为8字节：给出的密钥不足8字节时补0，超出的部分不用。
 */
public class DESUtility {

	public static byte[] encrypt(byte[] data, byte[] key) {
		return doFinal(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) {
		return doFinal(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] doFinal(int mode, byte[] data, byte[] key) {
		try {
			DESKeySpec keySpec = new DESKeySpec(Arrays.copyOf(key, 8));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
