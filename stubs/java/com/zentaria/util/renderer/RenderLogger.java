// Stand-in for the host application's class of this name.
package com.zentaria.util.renderer;

import java.util.logging.Logger;

public class RenderLogger {
	public enum ContentType { b }

	public static void c(ContentType type, String message) {
		Logger.getLogger(RenderLogger.class.getName()).info(type + ": " + message);
	}
}
