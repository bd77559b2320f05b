import com.zentaria.textrenderer.FontProvider;
import com.zentaria.textrenderer.TextRendererErrorInfo;
import com.zentaria.textrenderer.TextRendererService;
import com.zentaria.textrenderer.internal.CsPlugin;
import com.zentaria.util.classes.bi;

import java.util.Arrays;

/**
 * Does the host's part: starts the plug-in, renders the formula into the PNG file named first on
 * the command line, and stops the plug-in.
 */
public class RenderFormula {
	public static void main(String[] args) throws Exception {
		// The first argument (the output file) is required; the formula falls back to the default
		// when no second argument is given.
		String filename = args[0];
		String formula = args.length > 1 ? args[1] : "x^{2} + \\alpha_{i}";
		CsPlugin plugin = new CsPlugin();
		// start() creates the service that getInstance returns below, so it must come first.
		plugin.start();
		System.out.println("Font families: " + Arrays.toString(new FontProvider().getFontFamilies()));
		TextRendererService service = TextRendererService.getInstance();
		// A parse error is only printed here; the render below still runs.
		TextRendererErrorInfo error = service.verifyLatexStrings(formula);
		if (error != null) {
			System.out.println(error);
		}
		// The colour is ARGB, so 0xFF000080 is opaque dark blue.
		bi image = service.saveEquationImage(filename, formula, null, 144, 0xFF000080,
				info -> System.out.println("Logger: " + info));
		System.out.println("Image: " + image.b() + " x " + image.c());
		plugin.stop();
	}
}
