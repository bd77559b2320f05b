package com.zentaria.textrenderer;

import com.zentaria.systemutils.SystemUtil;
import com.zentaria.textrenderer.internal.CsPlugin;
import com.zentaria.util.classes.CsAbstractPlugin;
import com.zentaria.util.classes.FlVersion;
import com.zentaria.util.classes.bi;
import com.zentaria.util.classes.x;
import com.zentaria.util.methods.CsColor;
import com.zentaria.util.preferences.a;
import com.zentaria.util.renderer.RenderLogger;

import java.io.File;
import java.util.Properties;

/**
*
* A class for creating images of rendered text.
* Main purpose is rendering latex text or formulas (generateTextImage() and saveEquationImage()).
* <p>
* The singleton must first be instantiated before other calls can be made:
* <pre>
 * <code>
 * TextRendererService.instantiate();
 * TextRendererService textRenderer = TextRendererService.getInstance();
 * </code>
 * </pre>
* <p>
* An instance has a <b>default font</b> that is used for all rendered text
* unless another font is specified in the render call.
*/
public class TextRendererService
{

    /**
     * Instance, initialized and accessed by static instantiate() and getInstance().
     * Always synchronized through lock. */
    private static TextRendererService instance = null;
	private static Object lock = new Object();

	private boolean initialized = false;
    private final x verificationFont = new x("default", 9);
	private x defaultFont = new x("default", 9);

	/**
	* Instantiates the singleton TextRenderer.
	*/
	public static void instantiate()
	{
		synchronized (lock)
		{
			// The singleton can be created only once; a second call throws instead of
			// reinitialising.
			if (instance != null)
			{
				throw new RuntimeException("Tried to instantiate again TextRendererService: " + instance);
			}
			TextRendererService service = new TextRendererService();
			// Runs under the lock so no other thread can see the instance before native init
			// finishes.
			service.initInstance();
			instance = service;
		}
	}

	/**
	 * Whether TextRendererService is instantiated (using <code>instantiate()</code>).
	 *
	 * @return true if instantiated, false otherwise.
	 */
	public static boolean isInstantiated()
	{
		synchronized (lock) {
			return instance != null;
		}
	}

	/**
	 * Get the TextRenderer instance.
	 *
	 * @return the TextRenderer.
	 */
	public static TextRendererService getInstance()
	{
		synchronized (lock) {
			if (instance == null) {
				throw new RuntimeException("TextRenderer has not been ins.");
			}
			return instance;
		}
	}

	public void initInstance()
	{
		if (!initialized) {

			// read cs.systemfonts
            final String CS_DEBUG_SYSTEM_FONTS_PROPERTY = "cs.systemfonts";
            boolean useSystemFonts;
            String sysFonts = System.getProperty(CS_DEBUG_SYSTEM_FONTS_PROPERTY);

            // The system property "off" or "on" wins over the graphics preference; other values
            // fall through to it.
            if("off".equals(sysFonts) == true)
            {
                useSystemFonts = false;
            }
            else if("on".equals(sysFonts) == true)
            {
                useSystemFonts = true;
            }
            else // otherwise use the graphics preference
            {
                Properties graphicsPrefs = a.a().a(true);
                sysFonts = graphicsPrefs.getProperty("graphics.fonts.usesystem");
                if(sysFonts != null)
                {
                    // The preference counts as on only for exactly "on"; with no preference at all
                    // system fonts are used.
                    useSystemFonts = "on".equals(sysFonts) == true;
                }
                else //default
                {
                    useSystemFonts = true;
                }
            }

			String CsRoot = SystemUtil.getCsRoot();
			// Native init needs an existing install root; otherwise startup fails before nInit is
			// called.
			if (CsRoot != null && new File(CsRoot).exists())
			{
				initialized = TextRenderer.nInit(CsRoot, useSystemFonts);
			}
			else
			{
				throw new IllegalStateException("Invalid CsRoot to instantiate TextRenderer");
			}
			// A false from nInit also throws, so a returned instance always has a working native
			// side.
			if (!initialized) {
				throw new IllegalStateException("TextRenderer is not initialized successfully.");
			}

			RenderLogger.c(RenderLogger.ContentType.b, "TextRenderer has now been instantiated");

		}
	}

	public void setShowBoundingBoxes(boolean showBoundingBoxes)
	{
		TextRenderer.nSetShowBoundingBoxes(showBoundingBoxes);
	}
	
	public String[] getAllFontFamilyNames() {
 		return TextRenderer.nGetAllFontFamilyNames();
	}

	/**
	 * Set the default font, used when no font is given in a render call.
	 */
	public void setDefaultFont(x defaultFont)
	{
		this.defaultFont = defaultFont;
	}
	
	/**
	 * Generate equation image and save to file.
	 * 
	 * @param filename full path of the saved file.
	 * @param formula The equation in latex
	 * @param font the font, or null for the default font
	 * @param resolution
	 * @param color  text-color
	 * @param logger TextRenderer logger.
	 * @return bi of generated image. Also save to file 
	 */
	public bi saveEquationImage(
			String filename, 
			String formula, 
			x font, 
			int resolution, 
			int color, 
            TextRendererLogger logger)
	{
		return saveImage(filename, formula, TextRendererEncoding.Latex, color, font, resolution, logger);
	}

	/**
	 * Generate text image and save to file.
	 * 
	 * @param filename full path of the saved file.
	 * @param text The text in latex or normal text
	 * @param encoding indicates if text is to be interpretation as Latex or not.
	 * @param color  text-color
	 * @param font the font, or null for the default font
	 * @param resolution
	 * @param logger TextRenderer logger.
	 * @return bi of generated image. Also save to file 
	 */
	public bi saveTextImage(
			String filename, 
			String text, 
			TextRendererEncoding encoding, 
			CsColor color, 
            x font, 
            int resolution, 
			TextRendererLogger logger)

	{
		return saveImage(filename, text, encoding, color.getARGB(), font, resolution, logger);
	}
	
	private bi saveImage(
			String filename, 
			String text, 
			TextRendererEncoding encoding, 
			int color, 
            x font, 
            int resolution, 
			TextRendererLogger logger)
	{
		
			boolean dropShadow = true;
			// Saved images are always RGBA with the drop shadow flag set to true.
			bi image = generateTextImage(text, encoding, TextRendererImageFormat.RGBA_4BYTE, color, font, dropShadow, resolution, logger);
			// A file is written only when the image reports i() true; otherwise the failure is
			// only logged.
			if (image != null && image.i()) 
			{
					com.zentaria.nativebasicutil.b.a filegraphics =
							new com.zentaria.nativebasicutil.b.a(
							image.b(), 
							image.c(), 
							image.d(), 
							image.j());
					filegraphics.a(filename, FlVersion.currentVersion().toString());
			}
			else 
			{
				CsPlugin.log(CsAbstractPlugin.LogLevel.ERROR, "Failed_to_add_equation_image_file_X" + filename);
			}
			
			return image;
		}
	
	/**
	 * Generate a text image bi.
	 * 
	 * Does not save to file.
	 * 
	 * @param text The text in latex or normal text
	 * @param encoding indicates if text is to be interpretation as Latex or not.
	 * @param imageFormat specify image format: Alpha, ABGR or RGBA.
	 * @param textcolor the text's color.
	 * @param font the font, or null for the default font
	 * @param dropShadow passed on to the native renderer.
	 * @param resolution
	 * @param logger TextRenderer logger.
	 * @return bi of generated image or null if image cannot be created. 
	 */
	public bi generateTextImage(
			String text, 
			TextRendererEncoding encoding, 
			TextRendererImageFormat imageFormat, 
			int textcolor, 
            x font,
			boolean dropShadow, 
			int resolution,
			TextRendererLogger logger)
	{
	
		bi image = null;
		TextRenderer renderer;
		TextRendererErrorInfo errorInfo = null;
		
		// A null font means the current default font; it is read at call time, so setDefaultFont
		// affects later calls.
		if (font != null) {
			renderer = new TextRenderer(resolution, font, dropShadow);
		}
		else {
			renderer = new TextRenderer(resolution, defaultFont, dropShadow);
		}

		try 
		{
			boolean ok = renderer.setText(encoding, text);
			// A parse failure does not stop rendering: the image is still drawn, but in red and
			// carrying the error text.
			if (!ok) {
				errorInfo = renderer.getErrorInfo();
			}

			int width = renderer.getWidth();
			int height = renderer.getHeight();

			// An empty result is turned into an error-only image from the parse info, if any.
			if (width <= 0 || height <= 0) 
			{
				image = new bi(errorInfo != null ? errorInfo.toString() : null);
			}
			else 
			{
				byte[] imageBuffer = null;
				switch (imageFormat) 
				{
					case ALPHA_1BYTE:
						// Buffer size follows the format: 10x20 pixels need 200 bytes for alpha,
						// 800 for the 4-byte formats.
						imageBuffer = new byte[width*height]; //note depth = 1
						break;
					case ABGR_4BYTE:
								// Fall through
					case RGBA_4BYTE:
						imageBuffer = new byte[width*height*4]; // 4 bytes per pixel
						break;
					default:
						throw new RuntimeException("Unknown TextRenderer.ImageFormat:" + imageFormat);
				}

				int colorUsed = textcolor;	// Use provided color only if no errors.
				if (errorInfo != null) 
				{
					colorUsed = CsColor.RED.getARGB();	// Print failure messages in RED.
					image = new bi(width, height, resolution, imageBuffer, errorInfo.toString());
				}
				else
				{
					image = new bi(width, height, resolution, imageBuffer);
				}
				// The color is stored on the image before rendering so it matches what is drawn.
				image.b(colorUsed);
				renderer.render(imageBuffer, width, height, imageFormat, colorUsed);
			}
		}
		catch (Throwable exception)
		{
			// On any failure a half-built image gets h() called but is still returned to the
			// caller.
			if (image != null) {
				image.h();
			}
			CsPlugin.log(CsAbstractPlugin.LogLevel.ERROR, "Failed to generate text image", exception);
		}
		finally
		{
			// The native renderer is released on every path, including thrown errors.
			renderer.dispose();
		}
		// The logger is called even on success, then with a null argument.
		if (logger != null) {
            logger.logMessage(errorInfo);
        }

		return image;
	}
	
	public void verifyLatexStrings(String[] strings, TextRendererLogger logger) {
		TextRendererErrorInfo errorInfo = verifyLatexStrings(strings);
		if (errorInfo != null) {
			logger.logMessage(errorInfo);
		}
	}
	
	/**
	 * Verify strings containing latex to show if errors exist.
	 * Call <code>TextRendererErrorInfo.toString()</code> for the info.
	 * 
	 * @param strings the strings to verify
	 * @return the error info of the first failing string, or null if all succeed.
	 */
	public TextRendererErrorInfo verifyLatexStrings(String...strings) {
		// One renderer is reused for every string at fixed resolution 120 and the fixed
		// verification font, so results do not depend on the default font.
		TextRenderer renderer = new TextRenderer(120, verificationFont, true);
		TextRendererErrorInfo result = null;
		for (String f : strings) {
			// Stops at the first failing string; later strings are not checked.
			boolean ok = renderer.setText(TextRendererEncoding.Latex, f);
			if (!ok) {
				TextRendererErrorInfo errorInfo = renderer.getErrorInfo();
				if (errorInfo != null) {
					result = errorInfo;
					break;
				}
			}
		}
		// Not in a finally block, so an exception in setText skips this dispose.
		renderer.dispose();
		return result;
	}

}
