// Stand-in for the host application's class of this name.
package com.zentaria.nativejni;

/**
 * Holds the address of a native object; the native side reads and writes it.
 */
public class CPointer {
	long address;
}
