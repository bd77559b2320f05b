// Stand-in for the host application's class of this name.
package com.zentaria.nativejni;

/**
 * Base of objects backed by a native object: doCleanup runs when the object is collected.
 */
public abstract class FlNativeObject {
	private final CPointer cPointer = new CPointer();

	protected CPointer getCPointer() {
		return cPointer;
	}

	protected abstract void doCleanup(CPointer cObjects) throws FlNativeException;

	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() {
		doCleanup(cPointer);
	}
}
