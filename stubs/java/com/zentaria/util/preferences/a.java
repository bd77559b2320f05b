// Stand-in for the host application's preference store of this name.
package com.zentaria.util.preferences;

import com.zentaria.systemutils.SystemUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Properties;

public class a {
	private static final a store = new a();

	public static a a() {
		return store;
	}

	/**
	 * The graphics preferences, from graphics.properties in the install root; empty when there is
	 * none.
	 */
	public Properties a(boolean reload) {
		Properties properties = new Properties();
		File file = new File(SystemUtil.getCsRoot(), "graphics.properties");
		if (file.isFile()) {
			try (Reader in = new FileReader(file)) {
				properties.load(in);
			}
			catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return properties;
	}
}
