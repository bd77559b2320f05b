package com.zentaria.textrenderer;

/**
 * Interface to log TextRenderer messages.
 *
 */
public interface TextRendererLogger {
	
	/**
	 * Called from generateTextImage even when there was no error, with a null argument.
	 */
	public void logMessage(TextRendererErrorInfo errorInfo);
}
