/*
 * Returns the text renderer service's font family names once the service is instantiated, else
 * null, and reports contributor type b.
 */
package com.zentaria.textrenderer;

import com.zentaria.nativeutil.IFontFamilyContributor;

public class FontProvider implements IFontFamilyContributor {

	@Override
	public String[] getFontFamilies() {
		if (TextRendererService.isInstantiated()) {
			return TextRendererService.getInstance().getAllFontFamilyNames();
		}
		return null;
	}

	@Override
	public ContributorType getType() {
		return ContributorType.b;
	}

}
