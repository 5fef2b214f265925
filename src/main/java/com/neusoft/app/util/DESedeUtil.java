package com.neusoft.app.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * ClassName:DESedeUtil.java
 * 
 * 3DES 加密：密钥为 key 的 UTF-8 字节放入 24 字节数组（不足补 0，超出截断），
 * DESede/ECB/PKCS5Padding 加密明文的 UTF-8 字节，结果为小写十六进制，可直接放入 URL。
 */
public class DESedeUtil {

	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	/**
	 * @Description: 加密
	 * @param key 密钥字符串
	 * @param text 明文
	 * @return 小写十六进制密文
	 */
	public static String encryptMode(String key, String text) {
		Charset utf8 = Charset.forName("UTF-8");
		byte[] keyBytes = new byte[24];
		byte[] src = key.getBytes(utf8);
		System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
			byte[] out = cipher.doFinal(text.getBytes(utf8));
			StringBuilder sb = new StringBuilder(out.length * 2);
			for (byte b : out) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			// 算法由平台提供，不会缺失；出现即为平台错误
			throw new RuntimeException(e);
		}
	}
}
