// Stand-in for the host application's class of this name.
package com.zentaria.util.exceptions;

public class FlException extends RuntimeException {
	public FlException(String message) {
		super(message);
	}
}
