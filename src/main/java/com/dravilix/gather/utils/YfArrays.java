package com.dravilix.gather.utils;

public class YfArrays {

	public static boolean contain(Object[] from, Object target) {
		boolean result = false;
		// A null or empty array gives false.
		if (from == null || from.length == 0) {
			return result;
		}
		for (Object obj : from) {
			// Elements must not be null. A null target gives false.
			if (obj.equals(target)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
