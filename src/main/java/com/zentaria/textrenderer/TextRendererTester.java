/*
 * Lets callers outside the package drive the package-private TextRenderer. After dispose, setText
 * and getParseErrorInfo throw FlException, while a repeated dispose does nothing.
 */
package com.zentaria.textrenderer;

import com.zentaria.util.classes.x;

/**
 * Support objects for testing TextRenderer.
 *
 */

public class TextRendererTester {
	
	private final TextRenderer renderer;

	public TextRendererTester(int resolution, x font, boolean dropShadow) {
		renderer = new TextRenderer(resolution, font, dropShadow);
	}

	public boolean setText(TextRendererEncoding encoding, String text) {
		return renderer.setText(encoding, text);
	}

	public TextRendererErrorInfo getParseErrorInfo() {
		return renderer.getErrorInfo();
	}
	
	public void dispose() {
		renderer.dispose();
	}

}
