// Stand-in for the host application's plug-in base class of this name.
package com.zentaria.util.classes;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The host calls start() and stop(); the plug-in does its part in doStart() and doStop().
 */
public abstract class CsAbstractPlugin {
	public enum LogLevel { ERROR }

	public void start() throws Exception {
		doStart();
	}

	public void stop() throws Exception {
		doStop();
	}

	protected abstract void doStart() throws Exception;

	protected abstract void doStop() throws Exception;

	protected abstract void internalLoadLib(String path) throws Exception;

	/**
	 * Finds the named library on java.library.path and hands its path to internalLoadLib.
	 */
	protected void loadNativeLibrary(String name) throws Exception {
		String file = System.mapLibraryName(name);
		for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
			File lib = new File(dir, file);
			if (lib.isFile()) {
				internalLoadLib(lib.getAbsolutePath());
				return;
			}
		}
		throw new UnsatisfiedLinkError("No " + file + " in java.library.path");
	}

	protected void internalLog(LogLevel level, String message, Throwable throwable) {
		Logger.getLogger(getClass().getName()).log(Level.SEVERE, message, throwable);
	}
}
