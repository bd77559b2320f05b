package com.zentaria.textrenderer;

import com.zentaria.nativejni.FlNativeException;
import com.zentaria.util.exceptions.FlException;

/**
 * Image format.
 */
public enum TextRendererImageFormat {
	/**
	 * 1 byte per pixel (used for alpha bitmaps).
	 */
	ALPHA_1BYTE(0),

	/**
	 * 4 bytes per pixel, with 1 byte for each ABGR component.
	 */
	ABGR_4BYTE(1),

	/**
	 * 4 bytes per pixel, with 1 byte for each RGBA component.
	 */
	RGBA_4BYTE(2);
	
	private final int value;

	public int value() {
		return value;
	}

	TextRendererImageFormat(int value) {
		this.value = value;
	}

	/**
	 * Maps a JNI integer back to a format; values match TextRenderer.IMAGE_FORMAT_* constants.
	 */
	static TextRendererImageFormat fromValue(int v) throws FlNativeException {
		for (TextRendererImageFormat c : TextRendererImageFormat.values()) {
			if (c.value() == v) return c;
		}
		throw new FlException("Illegal enum value from JNI: " + v); //not internationalized - should never happen
	}
}
