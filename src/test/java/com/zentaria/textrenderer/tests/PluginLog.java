/*
 * A java.util.logging handler that attaches itself to the logger named after CsPlugin when built
 * and detaches on close, so in a try-with-resources block it records the raw message of each
 * record logged meanwhile.
 */
package com.zentaria.textrenderer.tests;

import com.zentaria.textrenderer.internal.CsPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Collects the messages that reach the plug-in's log.
 */
final class PluginLog extends Handler implements AutoCloseable {
	private static final Logger LOGGER = Logger.getLogger(CsPlugin.class.getName());
	final List<String> messages = new ArrayList<>();

	PluginLog() {
		LOGGER.addHandler(this);
	}

	@Override
	public void publish(LogRecord record) {
		messages.add(record.getMessage());
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
		LOGGER.removeHandler(this);
	}
}
