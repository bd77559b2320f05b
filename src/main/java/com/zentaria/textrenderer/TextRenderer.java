/*
 * Wraps one native text renderer reached through the CPointer from getCPointer. The constructor
 * builds it from a font, a resolution and a drop-shadow flag, setText parses the text, getWidth
 * and getHeight size the result, and render fills a byte buffer that the caller allocates. Each
 * instance call other than dispose checks the disposed flag, directly or through a delegate, and
 * throws FlException once it is set. TextRendererService uses the static natives to initialize the
 * library and list its fonts.
 */
package com.zentaria.textrenderer;

import com.zentaria.nativejni.CPointer;
import com.zentaria.nativejni.FlNativeException;
import com.zentaria.nativejni.FlNativeObject;
import com.zentaria.util.classes.x;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.methods.CsColor;

/**
 * Object that holds a text image that can be rendered.
 */
class TextRenderer extends FlNativeObject {

	/**
	 * Available image formats.
	 */
	public static final int  IMAGE_FORMAT_ALPHA_1BYTE = 0;
	/**
	 * Same numbers as the TextRendererImageFormat values that are passed on to render.
	 */
	public static final int  IMAGE_FORMAT_ABGR_4BYTE = 1;
	public static final int  IMAGE_FORMAT_RGBA_4BYTE = 2;

	/**
	 * Text rendering error levels.
	 */
	public static final int  ERROR_LEVEL_ERROR = 0;
	/**
	 * TextRendererErrorInfo compares its type with this value to label a message as a warning; any
	 * other type is reported as an error.
	 */
	public static final int  ERROR_LEVEL_WARNING = 1;

	/**
	 * Starts true so that, if createNative throws in the constructor, doCleanup does not free a
	 * native object that was never made.
	 */
	private boolean disposed = true;
	private String text;

	// Font style flags
	static final int FLAG_ITALIC = 1<<0;
	static final int FLAG_BOLD = 1<<1;
	
	
	// Text parse modes
	static final int MODE_AUTO = 0;
	static final int MODE_CONTAINS_LATEX = 1;
	static final int MODE_ALREADY_LATEX = 2;

	
	/**
	 * Releases native memory through doCleanup and marks the object disposed, so a second dispose
	 * or the later doCleanup call does nothing.
	 */
	public void dispose() {
		doCleanup(getCPointer());
		disposed = true;
	}

	/**
	 * Releases the native object unless it has already been disposed.
	 * @see FlNativeObject
	 */
	@Override
	protected void doCleanup(CPointer cObjects) throws FlNativeException {
		if (!disposed) {
			cleanupNative(cObjects);
		}
	}
	
	/**
	 * Create a new empty TextRenderer.
	 * Properly dispose it when it's no longer used.
	 */
	public TextRenderer(int resolution, x font, boolean dropShadow)
	{
		int flags = 0;
		if (font.g()) 
		{
			flags |= FLAG_ITALIC;
		}
		if (font.h()) 
		{	
			flags |= FLAG_BOLD;
		}

		int size = font.c();
		// A non-positive size, for example 0, is replaced by x.a() before it reaches the native
		// side.
		if(size <= 0)
		{	
			size = x.a();
		}
		
		createNative(getCPointer(), resolution, font.b(), flags, size, dropShadow);
		// Cleared only after createNative returns; the default padding of 2 by 2 is then set
		// through the native overload.
		disposed = false;
		setPadding(getCPointer(), 2, 2);
	}

	public boolean setText(TextRendererEncoding encoding, String text)
	{
		if (disposed) {
			throw new FlException("Internal_error_text_renderer"); 
		}
		// Stored before parsing so that getErrorInfo can map an error position to a row and column
		// of this same text.
		this.text = text;
		// A false result marks a parse problem; TextRendererService then calls getErrorInfo before
		// it sizes the image.
		return setText(getCPointer(), encoding.value(), text);
	}

	public void setPadding(int horizontalPadding, int verticalPadding)
	{
		if (disposed) {
			throw new FlException("Internal_error_text_renderer"); 
		}
		setPadding(getCPointer(), horizontalPadding, verticalPadding);
	}

	/**
	 * TextRendererService sizes the buffer as width*height bytes for ALPHA_1BYTE and four times
	 * that for the 4-byte formats; the colour is passed on as its ARGB int.
	 */
	public void render( byte[] buffer, int width, int height, TextRendererImageFormat format, CsColor color )
	{
		render(buffer, width, height, format, color.getARGB());
	}
	
    public void render( byte[] buffer, int width, int height, TextRendererImageFormat format, int color )
    {
          if (disposed) {
              throw new FlException("Internal_error_text_renderer");
          }
          render(getCPointer(), buffer, width, height, format.value(), color);
    }

    public int getWidth() {
        if (disposed) {
            throw new FlException("Internal_error_text_renderer");
        }
        return getWidth(getCPointer());
    }
    
    public int getHeight() {
        if (disposed) {
            throw new FlException("Internal_error_text_renderer");
        }
        return getHeight(getCPointer());
    }
    
    /**
     * Returns the height in pixels from the panel startY to the baseline position.
     */
    public int getFirstBaseline() {
        if (disposed) {
            throw new FlException("Internal_error_text_renderer");
        }
        return getFirstBaseline(getCPointer());
    }
    
    
	/**
	 * Reads the native values in argument order, then adds the stored text; the first getter
	 * throws FlException on a disposed renderer, so this must run before dispose.
	 */
	public TextRendererErrorInfo getErrorInfo()
	{
		return new TextRendererErrorInfo(getParseError(), getParseErrorPosition(), getParseErrorMessage(), getParseErrorType(), getText());
	}
	
	private String getText() {
		return text;
	}

	private String getParseError()
	{
		if (disposed) {
			throw new FlException("Internal_error_text_renderer");
		}
		return getParseError(getCPointer());
	}
	
	private String getParseErrorMessage()
	{
		if (disposed) {
			throw new FlException("Internal_error_text_renderer");
		}
		return getParseErrorMessage(getCPointer());
	}

	private int getParseErrorPosition()
	{
		if (disposed) {
			throw new FlException("Internal_error_text_renderer");
		}
		return getParseErrorPosition(getCPointer());
	}
	
	private int getParseErrorType() {
		if (disposed) {
			throw new FlException("Internal_error_text_renderer");
		}
		return getParseErrorType(getCPointer());
	}

	// native
	private native void createNative(CPointer cobjects, int resolution, String fontName, int flags, int size, boolean dropShadow) throws FlNativeException;
	private native void cleanupNative(CPointer cobjects) throws FlNativeException;
	private native boolean setText(CPointer cobjects, int encoding_int, String text) throws FlNativeException;
    private native void setPadding(CPointer cobjects, int horizontalPadding, int verticalPadding) throws FlNativeException;
	private native String getParseError(CPointer cobjects) throws FlNativeException;
	private native String getParseErrorMessage(CPointer cobjects) throws FlNativeException;
	private native int getParseErrorPosition(CPointer cobjects) throws FlNativeException;
	private native int getParseErrorType(CPointer cobjects) throws FlNativeException;
    private native int getWidth(CPointer cobjects)  throws FlNativeException;
    private native int getHeight(CPointer cobjects)  throws FlNativeException;
    private native int getFirstBaseline(CPointer cobjects) throws FlNativeException;
	private native void render(CPointer cobjects, byte[] buffer, int width, int height, int format, int color) throws FlNativeException;

	/**
	 * JNI function
	 * @param CsRoot installation root directory.
	 * @param useSystemFonts whether system fonts are used.
	 * @return initialized
	 */
	static native boolean nInit(String CsRoot, boolean useSystemFonts) throws FlNativeException;
    /**
     * Takes no CPointer, so it acts for all renderers rather than for one instance.
     */
    static native void nSetShowBoundingBoxes(boolean show) throws FlNativeException;
	/**
	 * Reached through TextRendererService.getAllFontFamilyNames, which FontProvider calls only
	 * after the service is instantiated.
	 */
	static native String[] nGetAllFontFamilyNames() throws FlNativeException;

}
