// Stand-in for the host application's class of this name.
package com.zentaria.nativejni;

public class FlNativeException extends RuntimeException {
	public FlNativeException(String message) {
		super(message);
	}
}
