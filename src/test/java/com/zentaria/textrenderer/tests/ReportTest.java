/*
 * Tests a started plug-in: the text and position of LaTeX parse reports, the one-time setting of
 * the client and server loggers, the error info a tester keeps for its text, and when CsPlugin's
 * log calls reach the log.
 */
package com.zentaria.textrenderer.tests;

import static org.junit.jupiter.api.Assertions.*;

import com.zentaria.textrenderer.TextRendererClientLogger;
import com.zentaria.textrenderer.TextRendererEncoding;
import com.zentaria.textrenderer.TextRendererErrorInfo;
import com.zentaria.textrenderer.TextRendererLogger;
import com.zentaria.textrenderer.TextRendererServerLogger;
import com.zentaria.textrenderer.TextRendererService;
import com.zentaria.textrenderer.TextRendererTester;
import com.zentaria.textrenderer.internal.CsPlugin;
import com.zentaria.util.classes.CsAbstractPlugin.LogLevel;
import com.zentaria.util.classes.x;

import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReportTest {
	/**
	 * One plug-in is shared by every test here; the log test stops it and starts it again, so it
	 * is left started for the tests after it.
	 */
	private static final CsPlugin plugin = new CsPlugin();

	@BeforeAll
	static void startPlugin() throws Exception {
		plugin.start();
	}

	private static TextRendererErrorInfo verify(String text) {
		return TextRendererService.getInstance().verifyLatexStrings(text);
	}

	@Test
	void reportsNameTheErrorItsPlaceAndTheNumberedText() {
		TextRendererErrorInfo error = verify("ab\nc}d");
		String nl = System.lineSeparator();
		// The frame around the report uses the platform separator, while the text's own \n stays
		// between the numbered lines "1>ab" and "2>c}d". Row 2 column 1 is the brace at index 1 of
		// "c}d".
		assertEquals("Parse error : Unmatched closing brace   ---  a closing brace closes no group  ---    around line 2 column 1 from:" + nl
				+ "-----------------------------------------------" + nl + "1>ab\n2>c}d" + nl
				+ "-----------------------------------------------" + nl, error.toString());
		assertEquals(2, error.getRow());
		assertEquals(1, error.getColumn());
		// A warning also gives a non-null info; for "x{}" the column is 1, the index of the empty
		// group's opening brace.
		assertTrue(verify("x{}").toString().startsWith("Parse warning : Empty group around line 1 column 1 from:"));
	}

	@Test
	void columnsCountTheFirstLineLikeTheOthers() {
		assertEquals(0, verify("}").getColumn());
		assertEquals(0, verify("ab\n}").getColumn());
		assertEquals(1, verify("a}").getColumn());
		assertEquals(1, verify("ab\nc}").getColumn());
	}

	@Test
	void eachLoggerHoldsTheOneLoggerSet() {
		TextRendererLogger client = info -> {};
		TextRendererLogger server = info -> {};
		// This first check holds only while no other code in this JVM has set a client logger.
		assertFalse(TextRendererClientLogger.hasLogger());
		TextRendererClientLogger.setLogger(client);
		TextRendererServerLogger.setLogger(server);
		assertSame(client, TextRendererClientLogger.getLogger());
		assertSame(server, TextRendererServerLogger.getLogger());
		assertTrue(TextRendererServerLogger.hasLogger());
		// Each logger can be set only once; a second call throws IllegalAccessError even when it
		// passes the logger already set.
		assertThrows(IllegalAccessError.class, () -> TextRendererClientLogger.setLogger(client));
		assertThrows(IllegalAccessError.class, () -> TextRendererServerLogger.setLogger(client));
	}

	@Test
	void testerGivesTheErrorInfoOfItsLastText() {
		TextRendererTester tester = new TextRendererTester(96, new x("default", 10), false);
		// setText returns false when the LaTeX text fails to parse; "{c" fails for its missing
		// closing brace.
		assertFalse(tester.setText(TextRendererEncoding.Latex, "{c"));
		assertEquals("Missing_closing_brace", tester.getParseErrorInfo().getParseError());
		// The same text as Unicode parses, and the error string goes back to empty, so the info
		// reflects only the last setText.
		assertTrue(tester.setText(TextRendererEncoding.Unicode, "{c"));
		assertEquals("", tester.getParseErrorInfo().getParseError());
		tester.dispose();
	}

	@Test
	void pluginLogReachesTheLogOnlyWhileStarted() throws Exception {
		try (PluginLog log = new PluginLog()) {
			// While stopped, log drops "stopped" and throwError still rethrows the given exception
			// unchanged; once started, both calls reach the log, so only "started" and the thrown
			// exception's message "thrown" are recorded, in that order.
			plugin.stop();
			CsPlugin.log(LogLevel.ERROR, "stopped");
			RuntimeException error = new IllegalStateException("thrown");
			assertSame(error, assertThrows(IllegalStateException.class, () -> CsPlugin.throwError(error)));
			plugin.start();
			CsPlugin.log(LogLevel.ERROR, "started");
			assertSame(error, assertThrows(IllegalStateException.class, () -> CsPlugin.throwError(error)));
			assertEquals(List.of("started", "thrown"), log.messages);
		}
	}
}
