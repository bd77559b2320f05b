package com.zentaria.textrenderer;

/**
 * Severity of a text renderer parse message.
 */
public enum TextRendererErrorType {
    /**
     * Values match TextRenderer.ERROR_LEVEL_ERROR and ERROR_LEVEL_WARNING.
     */
    Error   (0),
    Warning (1);
    private int value;
    TextRendererErrorType(int value) {
        this.value = value;
    }
    public int getErrorType() { return value; }
}
