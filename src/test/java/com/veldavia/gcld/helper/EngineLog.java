/*
 * Returns the engine log file's lines in UTF-8, or an empty list while the file does not exist, so
 * callers can count lines before any message.
 */
package com.veldavia.gcld.helper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/** Reads what the engine stand-in (stubs/native/cocos2dlua.c) received, one line per message. */
public final class EngineLog {

	private EngineLog() {
	}

	public static List<String> lines() throws IOException {
		// The system property engine.log must be set, because Paths.get throws
		// NullPointerException on null.
		Path log = Paths.get(System.getProperty("engine.log"));
		return Files.exists(log) ? Files.readAllLines(log, StandardCharsets.UTF_8) : Collections.<String>emptyList();
	}
}
