/*
 * Checks the plug-in start: with cs.libless true it creates no service, FontProvider gives null
 * and init cannot link its native code; once the property is cleared, start creates a working
 * service, and after a restart the plug-in is still the registered instance.
 */
package com.zentaria.textrenderer.tests;

import static org.junit.jupiter.api.Assertions.*;

import com.zentaria.textrenderer.FontProvider;
import com.zentaria.textrenderer.TextRendererService;
import com.zentaria.textrenderer.internal.CsPlugin;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void startInstantiatesTheServiceOnceAndNothingWhenLibLess() throws Exception {
		CsPlugin plugin = new CsPlugin();
		// Set before start, since start reads it; cleared before the second start.
		System.setProperty("cs.libless", "true");
		plugin.start();
		assertFalse(TextRendererService.isInstantiated());
		assertNull(new FontProvider().getFontFamilies());
		assertThrows(UnsatisfiedLinkError.class, () -> new TextRendererService().initInstance());
		plugin.stop();

		System.clearProperty("cs.libless");
		plugin.start();
		assertTrue(Arrays.asList(TextRendererService.getInstance().getAllFontFamilyNames()).contains("default"));
		plugin.stop();
		plugin.start();
		assertSame(plugin, CsPlugin.getInstance());
		plugin.stop();
	}
}
