/*
 * Checks that the login encryptor gives lowercase hex in whole 8-byte blocks that decrypt with
 * DESede/ECB/PKCS5Padding. The key is taken as UTF-8 bytes padded with zeros or cut to 24 bytes.
 * In the 27-character key case only the first 24 characters decrypt the result.
 */
package com.neusoft.app.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the login screens send: Triple-DES as lowercase hex, which the server decrypts. */
public class DESedeUtilTest extends AppTest {

	@Test
	public void cipherTextDecryptsWithTheKeyZeroPaddedOrCutTo24Bytes() throws Exception {
		String phone = DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "13800138000");
		assertTrue(phone, phone.matches("([0-9a-f]{16})+"));
		assertEquals("13800138000", decrypt("YOUR_DESEDE_KEY", phone));
		assertEquals("密码Pass1", decrypt("YOUR_DES_KEY", DESedeUtil.encryptMode("YOUR_DES_KEY", "密码Pass1")));
		String longKey = "0123456789abcdefghijklmnXYZ";
		assertEquals("x", decrypt(longKey.substring(0, 24), DESedeUtil.encryptMode(longKey, "x")));
	}

	private static String decrypt(String key, String hex) throws Exception {
		// Arrays.copyOf zero-pads short keys and cuts long ones, so both key cases go through this
		// one line.
		byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
		return new String(c.doFinal(data), StandardCharsets.UTF_8);
	}
}
