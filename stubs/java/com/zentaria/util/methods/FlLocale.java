// Stand-in for the host application's class of this name.
package com.zentaria.util.methods;

public class FlLocale {
	/**
	 * English text from the key: underscores become spaces, and the '#'-separated arguments take
	 * the places of the one-letter capital placeholders in order.
	 */
	public static String getErrorString(String key) {
		String[] parts = key.split("#");
		String[] words = parts[0].split("_");
		int arg = 1;
		for (int i = 0; i < words.length; i++) {
			if (arg < parts.length && words[i].length() == 1 && Character.isUpperCase(words[i].charAt(0))) {
				words[i] = parts[arg++];
			}
		}
		return String.join(" ", words);
	}
}
