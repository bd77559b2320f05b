// Stand-in for the host application's class of this name.
package com.zentaria.systemutils;

public class SystemUtil {
	public static String getCsRoot() {
		return System.getProperty("cs.root");
	}

	public static boolean isLibLessApplication() {
		return Boolean.getBoolean("cs.libless");
	}
}
