// Stand-in for the host application's image class of this name.
package com.zentaria.util.classes;

/**
 * An image of width b(), height c() and resolution d(), with its pixels j() and an error report.
 */
public class bi {
	private final int width;
	private final int height;
	private final int resolution;
	private byte[] pixels;
	private final String error;
	private int color;

	/** An image with no pixels, only an error report. */
	public bi(String error) {
		this(0, 0, 0, null, error);
	}

	public bi(int width, int height, int resolution, byte[] pixels) {
		this(width, height, resolution, pixels, null);
	}

	public bi(int width, int height, int resolution, byte[] pixels, String error) {
		this.width = width;
		this.height = height;
		this.resolution = resolution;
		this.pixels = pixels;
		this.error = error;
	}

	/** The error report, or null. */
	public String a() {
		return error;
	}

	public int b() {
		return width;
	}

	public void b(int color) {
		this.color = color;
	}

	public int c() {
		return height;
	}

	public int d() {
		return resolution;
	}

	/** Drops the pixels. */
	public void h() {
		pixels = null;
	}

	/** Whether the image holds pixels. */
	public boolean i() {
		return pixels != null;
	}

	public byte[] j() {
		return pixels;
	}
}
