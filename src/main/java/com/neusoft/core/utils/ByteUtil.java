/*
 * Converts numbers to and from byte arrays in two orders. getBytes and the bytes2 and byte2float
 * readers put the least significant byte first; write and get methods put the most significant
 * byte first. Floating values go through their IEEE bit patterns, so a value round-trips through a
 * matching writer and reader. Readers use only the first 4 or 8 bytes and throw on shorter arrays.
 */
package com.neusoft.core.utils;

/**
 * Number / byte conversions. getBytes and bytesTo* are little-endian (the local GPS record
 * format); write* and get* are big-endian (network order, the upload/download data streams).
 */
public class ByteUtil {

	public static byte[] getBytes(int data) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Byte i takes bits 8i to 8i+7, e.g. 0x12345678 gives 78 56 34 12.
			bytes[i] = (byte) (data >> (8 * i));
		}
		return bytes;
	}

	public static byte[] getBytes(long data) {
		byte[] bytes = new byte[8];
		for (int i = 0; i < 8; i++) {
			bytes[i] = (byte) (data >> (8 * i));
		}
		return bytes;
	}

	public static byte[] getBytes(float data) {
		return getBytes(Float.floatToIntBits(data));
	}

	public static byte[] getBytes(double data) {
		return getBytes(Double.doubleToLongBits(data));
	}

	public static int bytes2int(byte[] bytes) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			// & 0xff keeps a negative byte's sign from spreading into the higher bits before the
			// shift.
			value |= (bytes[i] & 0xff) << (8 * i);
		}
		return value;
	}

	private static long bytes2long(byte[] bytes) {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			// The long mask makes this a long shift; an int shift by 32 or more would wrap around.
			value |= (bytes[i] & 0xffL) << (8 * i);
		}
		return value;
	}

	public static float byte2float(byte[] bytes) {
		return Float.intBitsToFloat(bytes2int(bytes));
	}

	public static double bytes2double(byte[] bytes) {
		return Double.longBitsToDouble(bytes2long(bytes));
	}

	public static byte[] writeShort(short data) {
		// High byte first, e.g. 0x0102 gives 01 02.
		return new byte[] { (byte) (data >> 8), (byte) data };
	}

	public static byte[] writeInt(int data) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Byte 0 takes the top bits, e.g. 0x12345678 gives 12 34 56 78.
			bytes[i] = (byte) (data >> (8 * (3 - i)));
		}
		return bytes;
	}

	public static byte[] writeLong(long data) {
		byte[] bytes = new byte[8];
		for (int i = 0; i < 8; i++) {
			bytes[i] = (byte) (data >> (8 * (7 - i)));
		}
		return bytes;
	}

	public static byte[] writeDouble(double data) {
		return writeLong(Double.doubleToLongBits(data));
	}

	public static int getInt(byte[] bytes) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			// Each step shifts the value left one byte and adds the next one, so the first byte
			// ends up highest.
			value = (value << 8) | (bytes[i] & 0xff);
		}
		return value;
	}

	public static long getLong(byte[] bytes) {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			value = (value << 8) | (bytes[i] & 0xffL);
		}
		return value;
	}
}
