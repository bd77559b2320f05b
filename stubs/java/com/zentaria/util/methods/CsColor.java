// Stand-in for the host application's class of this name.
package com.zentaria.util.methods;

public class CsColor {
	public static final CsColor RED = new CsColor(0xFFFF0000);

	private final int argb;

	public CsColor(int argb) {
		this.argb = argb;
	}

	public int getARGB() {
		return argb;
	}
}
