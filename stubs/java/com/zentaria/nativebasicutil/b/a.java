// Stand-in for the host application's image file class of this name.
package com.zentaria.nativebasicutil.b;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * An RGBA image, written as a PNG file.
 */
public class a {
	private static final String FORMAT = "javax_imageio_png_1.0";

	private final int width;
	private final int height;
	private final int resolution;
	private final byte[] rgba;

	public a(int width, int height, int resolution, byte[] rgba) {
		this.width = width;
		this.height = height;
		this.resolution = resolution;
		this.rgba = rgba;
	}

	/**
	 * Writes the PNG, with the version in a text entry and the resolution as its pixel density.
	 */
	public void a(String filename, String version) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < width * height; i++) {
			int r = rgba[4 * i] & 0xFF, g = rgba[4 * i + 1] & 0xFF, b = rgba[4 * i + 2] & 0xFF, alpha = rgba[4 * i + 3] & 0xFF;
			image.setRGB(i % width, i / width, alpha << 24 | r << 16 | g << 8 | b);
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
		IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
		IIOMetadataNode entry = new IIOMetadataNode("tEXtEntry");
		entry.setAttribute("keyword", "Software");
		entry.setAttribute("value", version);
		IIOMetadataNode text = new IIOMetadataNode("tEXt");
		text.appendChild(entry);
		IIOMetadataNode density = new IIOMetadataNode("pHYs");
		String pixelsPerMeter = Integer.toString(Math.round(resolution / 0.0254f));
		density.setAttribute("pixelsPerUnitXAxis", pixelsPerMeter);
		density.setAttribute("pixelsPerUnitYAxis", pixelsPerMeter);
		density.setAttribute("unitSpecifier", "meter");
		IIOMetadataNode root = new IIOMetadataNode(FORMAT);
		root.appendChild(density);
		root.appendChild(text);
		try (OutputStream file = new FileOutputStream(filename);
				ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
			metadata.mergeTree(FORMAT, root);
			writer.setOutput(out);
			writer.write(new IIOImage(image, null, metadata));
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		finally {
			writer.dispose();
		}
	}
}
