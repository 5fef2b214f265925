/*
 * Converts numbers to and from big-endian byte arrays with ByteBuffer, whose default byte order is
 * big-endian, and turns strings into UTF-8 bytes.
 */
package com.neusoft.gbzyapp.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * 基本类型与字节数组的转换，高位在前（big-endian，与服务器一致）。
 * 字符串为 UTF-8 字节。
 */
public class ByteUtil {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static byte[] getBytes(short data) {
		return ByteBuffer.allocate(2).putShort(data).array();
	}

	public static byte[] getBytes(int data) {
		// Example: 258 becomes {0, 0, 1, 2}, most significant byte first.
		return ByteBuffer.allocate(4).putInt(data).array();
	}

	public static byte[] getBytes(long data) {
		return ByteBuffer.allocate(8).putLong(data).array();
	}

	public static byte[] getBytes(double data) {
		return ByteBuffer.allocate(8).putDouble(data).array();
	}

	public static byte[] getBytes(String data) {
		return data.getBytes(UTF_8);
	}

	/** 前 2 个字节 */
	public static short getShort(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getShort();
	}

	/** 前 4 个字节 */
	public static int getInt(byte[] bytes) {
		// Reads from index 0 and ignores any extra bytes; fewer than 4 bytes throw
		// BufferUnderflowException.
		return ByteBuffer.wrap(bytes).getInt();
	}

	/** 前 8 个字节 */
	public static long getLong(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getLong();
	}

	/** 前 8 个字节 */
	public static double getDouble(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getDouble();
	}
}
