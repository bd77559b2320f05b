// Stand-in for the host application's interface of this name.
package com.zentaria.nativeutil;

public interface IFontFamilyContributor {
	enum ContributorType { b }

	String[] getFontFamilies();

	ContributorType getType();
}
