/*
 * Plugin lifecycle hooks keep a static reference to the running plugin. On start they load the
 * text renderer native library, unless the application runs without native libraries, and create
 * the text renderer service if it does not exist yet. The static log and error helpers go through
 * that reference, so they only log between start and stop.
 */
package com.zentaria.textrenderer.internal;

import com.zentaria.nativejni.FlNativeUtil;
import com.zentaria.systemutils.SystemUtil;
import com.zentaria.textrenderer.TextRendererService;
import com.zentaria.util.classes.CsAbstractPlugin;

public class CsPlugin extends CsAbstractPlugin {
  
  /**
   * Set in doStart and cleared in doStop, so it is null outside that window.
   */
  private static CsPlugin instance = null;
  
  @SuppressWarnings("ucd")
  public static synchronized CsPlugin getInstance() {
    return instance;
  }

  /**
   * Loads the native library directly from the given path.
   */
  @Override
  protected final void internalLoadLib(final String path) throws Exception {
    System.load(path);
  }
  
  @Override
  @SuppressWarnings("deprecation")
  protected void doStart() throws Exception {
    // Assigned before the lib-less return, so logging still works when no native library is
    // loaded.
    instance = this;
    
    if (SystemUtil.isLibLessApplication()) {
      return;
    }

    final String libraryName = "csjnitextrenderer";
    FlNativeUtil.loadNativeLibrary(libraryName);

    // The library is loaded through the native utility and then through the plugin itself.
    loadNativeLibrary(libraryName);
    
    // The guard keeps a second start from instantiating the service again.
    if (!TextRendererService.isInstantiated()) {
      TextRendererService.instantiate();
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void doStop() throws Exception {
    instance = null;
  }

  public static void log(final LogLevel level, final String message) {
    log(level, message, null);
  }

  public static void log(final LogLevel level, final String message, final Throwable exception) {
    // Messages sent before start or after stop are dropped without notice.
    if (instance != null) {
      instance.internalLog(level, message, exception);
    }
  }
  
  @SuppressWarnings("deprecation")
  public static void throwError(final RuntimeException e) {
    if (instance != null) {
      instance.internalLog(LogLevel.ERROR, e.getMessage(), e);
    }
    // The exception is rethrown whether or not it was logged.
    throw e;
  }
}
