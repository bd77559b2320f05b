/*
 * Tests the rendering service after the plug-in is started once: init from the install root and
 * the system-font switches, rendering into three pixel formats, the default font, parse-error
 * drawing, bounding boxes, PNG saving, LaTeX verification and the font list. The service is
 * shared, so tests that change system properties, graphics.properties or service flags depend on
 * restoreInit, which runs init again with the original root after each test.
 */
package com.zentaria.textrenderer.tests;

import static org.junit.jupiter.api.Assertions.*;

import com.zentaria.textrenderer.FontProvider;
import com.zentaria.textrenderer.TextRendererEncoding;
import com.zentaria.textrenderer.TextRendererErrorInfo;
import com.zentaria.textrenderer.TextRendererImageFormat;
import com.zentaria.textrenderer.TextRendererService;
import com.zentaria.textrenderer.internal.CsPlugin;
import com.zentaria.util.classes.FlVersion;
import com.zentaria.util.classes.bi;
import com.zentaria.util.classes.x;
import com.zentaria.util.methods.CsColor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServiceTest {
	/**
	 * Read once when the class loads, so restoreInit can put back the root after tests point
	 * cs.root at a temporary directory.
	 */
	private static final String ROOT = System.getProperty("cs.root");
	private static final x FONT = new x("default", 12);
	private static TextRendererService service;

	@BeforeAll
	static void startPlugin() throws Exception {
		new CsPlugin().start();
		service = TextRendererService.getInstance();
	}

	@AfterEach
	void restoreInit() {
		System.clearProperty("cs.systemfonts");
		System.setProperty("cs.root", ROOT);
		// Runs init again without cs.systemfonts and with the original root, so the next test
		// starts from the default font setup.
		new TextRendererService().initInstance();
	}

	private static bi render(String text, TextRendererEncoding encoding, TextRendererImageFormat format, int color) {
		return service.generateTextImage(text, encoding, format, color, FONT, false, 72, null);
	}

	/** Every pixel is blank or exactly the given bytes, and at least one is drawn. */
	private static void assertDrawnIn(byte[] pixel, bi image) {
		// Checks the length first: for ALPHA_1BYTE a 10 x 4 image must hold 40 bytes, for the
		// 4-byte formats 160, stepping one pixel at a time.
		byte[] pixels = image.j();
		assertEquals(image.b() * image.c() * pixel.length, pixels.length);
		int drawn = 0;
		for (int i = 0; i < pixels.length; i += pixel.length) {
			byte[] one = Arrays.copyOfRange(pixels, i, i + pixel.length);
			if (Arrays.equals(one, pixel)) {
				drawn++;
			}
			else {
				// Any pixel that is not exactly the expected colour must be all zero, so no
				// partial or blended pixels are allowed.
				assertArrayEquals(new byte[pixel.length], one);
			}
		}
		assertTrue(drawn > 0);
	}

	@Test
	void initTakesSystemFontsFromPropertyThenPreference(@TempDir Path root) throws Exception {
		Files.createDirectories(root.resolve("fonts"));
		Files.createFile(root.resolve("fonts/own.ttf"));
		System.setProperty("cs.root", root.toString());
		// The cs.systemfonts property wins over the preference: "off" turns system fonts off
		// despite "on", "on" turns them on despite "off", and "yes" counts as off. With no
		// property the preference decides, case-sensitively, since "On" is off and "on" is on, and
		// an empty preferences file leaves them on.
		assertFalse(systemFontsUsed(root, "off", "on"));
		assertTrue(systemFontsUsed(root, "on", "off"));
		assertFalse(systemFontsUsed(root, "yes", "off"));
		assertFalse(systemFontsUsed(root, null, "On"));
		assertTrue(systemFontsUsed(root, null, "on"));
		assertTrue(systemFontsUsed(root, null, null));
	}

	private static boolean systemFontsUsed(Path root, String property, String preference) throws Exception {
		if (property == null) {
			System.clearProperty("cs.systemfonts");
		}
		else {
			System.setProperty("cs.systemfonts", property);
		}
		// Writes the preference file that init reads from the install root; a null preference
		// writes an empty file, so the key is absent.
		Files.writeString(root.resolve("graphics.properties"), preference == null ? "" : "graphics.fonts.usesystem=" + preference);
		new TextRendererService().initInstance();
		String[] families = service.getAllFontFamilyNames();
		assertTrue(Arrays.asList(families).contains("own"));
		return families.length > 1;
	}

	@Test
	void initFailsOnAMissingRootAndOnAFailedNativeInit(@TempDir Path dir) throws Exception {
		// Init throws IllegalStateException both when the root directory does not exist and when
		// the root is a plain file.
		System.setProperty("cs.root", dir.resolve("missing").toString());
		assertThrows(IllegalStateException.class, () -> new TextRendererService().initInstance());
		System.setProperty("cs.root", Files.createFile(dir.resolve("file")).toString());
		assertThrows(IllegalStateException.class, () -> new TextRendererService().initInstance());
	}

	@Test
	void rendersTextAndFormulaInEachFormatInTheAskedColour() {
		// ARGB 0x80102030 has alpha 0x80, red 0x10, green 0x20 and blue 0x30. ALPHA_1BYTE keeps
		// only 0x80, ABGR_4BYTE orders the bytes 80 30 20 10, and RGBA_4BYTE 10 20 30 80.
		int color = 0x80102030;
		for (TextRendererEncoding encoding : TextRendererEncoding.values()) {
			String text = encoding == TextRendererEncoding.Latex ? "x^{2}\n\\alpha" : "ab\nc";
			assertDrawnIn(new byte[] { (byte) 0x80 }, render(text, encoding, TextRendererImageFormat.ALPHA_1BYTE, color));
			assertDrawnIn(new byte[] { (byte) 0x80, 0x30, 0x20, 0x10 }, render(text, encoding, TextRendererImageFormat.ABGR_4BYTE, color));
			assertDrawnIn(new byte[] { 0x10, 0x20, 0x30, (byte) 0x80 }, render(text, encoding, TextRendererImageFormat.RGBA_4BYTE, color));
		}
	}

	@Test
	void aNullFontTakesTheDefaultFont() {
		x large = new x("default", 30);
		// setDefaultFont changes the shared service, so the null-font image must match an explicit
		// 30-point render byte for byte and differ in width from the 12-point render.
		service.setDefaultFont(large);
		bi image = service.generateTextImage("ab", TextRendererEncoding.Unicode, TextRendererImageFormat.ALPHA_1BYTE, -1, null, false, 72, null);
		assertArrayEquals(service.generateTextImage("ab", TextRendererEncoding.Unicode, TextRendererImageFormat.ALPHA_1BYTE, -1, large, false, 72, null).j(), image.j());
		assertNotEquals(render("ab", TextRendererEncoding.Unicode, TextRendererImageFormat.ALPHA_1BYTE, -1).b(), image.b());
	}

	@Test
	void aParseErrorDrawsInRedAndNothingDrawableGivesAnErrorOnlyImage() {
		List<TextRendererErrorInfo> logged = new ArrayList<>();
		// The asked colour is opaque blue, yet every drawn pixel is FF 00 00 FF in RGBA, which is
		// opaque red, because the text holds an unmatched brace.
		bi image = service.generateTextImage("a}b", TextRendererEncoding.Latex, TextRendererImageFormat.RGBA_4BYTE, 0xFF0000FF, FONT, false, 72, logged::add);
		assertDrawnIn(new byte[] { (byte) 0xFF, 0, 0, (byte) 0xFF }, image);
		assertEquals("Unmatched_closing_brace", logged.get(0).getParseError());
		// The report handed to the logger is the same text the image carries in a().
		assertEquals(logged.get(0).toString(), image.a());

		service.generateTextImage("ab", TextRendererEncoding.Latex, TextRendererImageFormat.RGBA_4BYTE, 0xFF0000FF, FONT, false, 72, logged::add);
		// A render without errors still calls the logger, passing null.
		assertNull(logged.get(1));

		// A lone "}" leaves nothing to draw: the image holds no pixels, only the error report.
		bi errorOnly = render("}", TextRendererEncoding.Latex, TextRendererImageFormat.RGBA_4BYTE, -1);
		assertFalse(errorOnly.i());
		assertTrue(errorOnly.a().contains("Unmatched closing brace"));
	}

	@Test
	void boundingBoxesChangeThePixelsDrawn() {
		byte[] plain = render("ab", TextRendererEncoding.Unicode, TextRendererImageFormat.ALPHA_1BYTE, -1).j();
		service.setShowBoundingBoxes(true);
		// The flag is reset in finally because the service is shared with later tests.
		try {
			assertFalse(Arrays.equals(plain, render("ab", TextRendererEncoding.Unicode, TextRendererImageFormat.ALPHA_1BYTE, -1).j()));
		}
		finally {
			service.setShowBoundingBoxes(false);
		}
	}

	@Test
	void savesPngFilesWithSizeColourAndVersion(@TempDir Path dir) throws Exception {
		File equation = dir.resolve("equation.png").toFile();
		assertSaved(equation, 0xFF2040C0, service.saveEquationImage(equation.getPath(), "x^{2}", FONT, 96, 0xFF2040C0, null));
		File text = dir.resolve("text.png").toFile();
		// "a}b" is plain text in Unicode, so no parse error recolours it and the green must
		// appear.
		assertSaved(text, 0xFF008000, service.saveTextImage(text.getPath(), "a}b", TextRendererEncoding.Unicode, new CsColor(0xFF008000), FONT, 96, null));
	}

	private static void assertSaved(File file, int color, bi image) throws Exception {
		BufferedImage read = ImageIO.read(file);
		assertEquals(image.b(), read.getWidth());
		assertEquals(image.c(), read.getHeight());
		// At least one pixel read back must equal the asked ARGB exactly.
		assertTrue(Arrays.stream(read.getRGB(0, 0, read.getWidth(), read.getHeight(), null, 0, read.getWidth())).anyMatch(argb -> argb == color));
		// ISO-8859-1 maps each byte to one char, so the raw tEXt chunk can be searched as text:
		// type "tEXt", keyword "Software", a NUL, then the version.
		String bytes = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(bytes.contains("tEXtSoftware\0" + FlVersion.currentVersion()));
	}

	@Test
	void noImageWritesNoFileAndLogsTheFailure(@TempDir Path dir) {
		File file = dir.resolve("none.png").toFile();
		try (PluginLog log = new PluginLog()) {
			// "}" yields an image without pixels, so nothing is written and a single message is
			// logged: the key text with the file path appended directly.
			service.saveEquationImage(file.getPath(), "}", FONT, 96, -1, null);
			assertFalse(file.exists());
			assertEquals(List.of("Failed_to_add_equation_image_file_X" + file.getPath()), log.messages);
		}
	}

	@Test
	void verifyGivesTheFirstFailingStringOnly() {
		// Only the first failing string is reported, here "a}b"; the later "{c" is never reached,
		// and the report numbers only "a}b".
		TextRendererErrorInfo info = service.verifyLatexStrings("x^{2}", "a}b", "{c");
		assertEquals("Unmatched_closing_brace", info.getParseError());
		assertTrue(info.toString().contains("1>a}b"));
		// All strings parse, so the result is null.
		assertNull(service.verifyLatexStrings("x^{2}", "\\alpha_{i}"));
		List<TextRendererErrorInfo> logged = new ArrayList<>();
		// The array overload hands the info to the logger instead; "{c" fails for its missing
		// closing brace.
		service.verifyLatexStrings(new String[] { "x", "{c" }, logged::add);
		assertEquals("Missing_closing_brace", logged.get(0).getParseError());
	}

	@Test
	void fontFamiliesReachTheHost() {
		// FontProvider gives the host the same list as the service, including "default".
		String[] families = service.getAllFontFamilyNames();
		assertTrue(Arrays.asList(families).contains("default"));
		assertArrayEquals(families, new FontProvider().getFontFamilies());
	}
}
