// Stand-in for the host application's class of this name.
package com.zentaria.util.classes;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * This project's version, as Maven writes it into version.properties.
 */
public class FlVersion {
	private final String version;

	private FlVersion(String version) {
		this.version = version;
	}

	public static FlVersion currentVersion() {
		Properties properties = new Properties();
		try (InputStream in = FlVersion.class.getResourceAsStream("version.properties")) {
			properties.load(in);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new FlVersion(properties.getProperty("version"));
	}

	@Override
	public String toString() {
		return version;
	}
}
