package com.neusoft.core.utils.common;

import java.util.Random;

/**
 * Random numbers.
 */
public class RandomUtil {

	/** count different numbers from min (inclusive) to max (exclusive); max - min must be at least count. */
	public static int[] getRandomIntArray(int count, int min, int max) {
		int[] pool = new int[max - min];
		for (int i = 0; i < pool.length; i++) {
			pool[i] = min + i;
		}
		Random random = new Random();
		int[] result = new int[count];
		for (int i = 0; i < count; i++) {
			int j = i + random.nextInt(pool.length - i);
			int t = pool[i];
			pool[i] = pool[j];
			pool[j] = t;
			result[i] = pool[i];
		}
		return result;
	}
}
