package com.dravilix.gather.utils;

public class YfArrays {

	public static boolean contain(Object[] from, Object ss) {
		boolean result = false;
		// A null or empty array gives false.
		if (from == null || from.length == 0) {
			return result;
		}
		for (Object obj : from) {
			// Elements must not be null. A null ss gives false.
			if (obj.equals(ss)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
