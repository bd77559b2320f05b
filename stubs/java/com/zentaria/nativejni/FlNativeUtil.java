// Stand-in for the host application's class of this name.
package com.zentaria.nativejni;

public class FlNativeUtil {
	/**
	 * Loads the named library from java.library.path.
	 */
	public static void loadNativeLibrary(String name) {
		System.loadLibrary(name);
	}
}
