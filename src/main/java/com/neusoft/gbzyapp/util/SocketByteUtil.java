package com.neusoft.gbzyapp.util;

import java.nio.ByteBuffer;

/**
 * TCP 报文中基本类型与字节数组的转换，字节序与 ByteUtil 相同（big-endian）。
 */
public class SocketByteUtil {

	public static byte[] getBytes(short data) {
		return ByteUtil.getBytes(data);
	}

	public static byte[] getBytes(int data) {
		return ByteUtil.getBytes(data);
	}

	public static byte[] getBytes(long data) {
		return ByteUtil.getBytes(data);
	}

	public static byte[] getBytes(float data) {
		return ByteBuffer.allocate(4).putFloat(data).array();
	}

	public static byte[] getBytes(double data) {
		return ByteUtil.getBytes(data);
	}

	public static byte[] getBytes(String data) {
		return ByteUtil.getBytes(data);
	}

	public static short getShort(byte[] bytes) {
		return ByteUtil.getShort(bytes);
	}

	public static int getInt(byte[] bytes) {
		return ByteUtil.getInt(bytes);
	}

	public static long getLong(byte[] bytes) {
		return ByteUtil.getLong(bytes);
	}

	/** 前 4 个字节 */
	public static float getFloat(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getFloat();
	}

	public static double getDouble(byte[] bytes) {
		return ByteUtil.getDouble(bytes);
	}
}
