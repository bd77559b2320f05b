package com.zentaria.textrenderer;

import com.zentaria.nativejni.FlNativeException;
import com.zentaria.util.exceptions.FlException;

public enum TextRendererEncoding {

	/**
	 * A String encoding with just unicode characters and no latex characters.
	 * Non-latex mode.
	 */
	Unicode	(1),

	/**
	 * A String encoding with some latex characters.
	 * Latex mode.
	 */
	Latex	(2);

	private final int value;

	public int value() 
	{
		return value;
	}

	TextRendererEncoding(int value) 
	{
		this.value = value;
	}

	/**
	 * Maps a JNI integer back to an encoding; any unmatched value throws.
	 */
	static TextRendererEncoding fromValue(int v) throws FlNativeException 
	{
		for (TextRendererEncoding c : TextRendererEncoding.values()) 
		{
			// Unicode is 1 and Latex is 2; these numbers are what the native side receives.
			if (c.value() == v) return c;
		}
		throw new FlException("Illegal enum value from JNI: " + v); //not internationalized - should never happen
	}

}
