/*
 * Keeps the server-side TextRendererLogger in one static slot guarded by the class lock. A second
 * setLogger call after a non-null logger is stored throws IllegalAccessError, and hasLogger stays
 * false until then.
 */
package com.zentaria.textrenderer;

/**
 * Server-side TextRenderer logger.
 *
 */
public class TextRendererServerLogger {
    private static TextRendererLogger logger = null;

    public static synchronized TextRendererLogger getLogger() {
            return logger;
    }

    public static synchronized void setLogger(TextRendererLogger logger) {
        if (TextRendererServerLogger.logger != null) {
            throw new IllegalAccessError("TextRendererServerLogger is set twice.");
        }
        TextRendererServerLogger.logger = logger;
    }

    /**
     * @return true if logger has been set, false otherwise.
     */
    public static synchronized boolean hasLogger() {
        if (logger != null) {
            return true;
        }
        else {  return false; }
    }

    private TextRendererServerLogger() {}
}
