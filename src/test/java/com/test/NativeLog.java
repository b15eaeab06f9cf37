package com.test;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the lines the native stand-in appends to $ROONEYJ_NATIVE_LOG.
 */
public final class NativeLog {
	private static final String PATH = System.getenv("ROONEYJ_NATIVE_LOG");
	/**
	 * Byte position already consumed. It is shared by every caller in the JVM.
	 */
	private static long offset = 0;

	private NativeLog() {
	}

	/** Skips everything written so far. */
	public static void mark() {
		offset = new java.io.File(PATH).length();
	}

	/** The lines written since the last mark or read. */
	public static List<String> read() {
		List<String> lines = new ArrayList<>();
		try (RandomAccessFile f = new RandomAccessFile(PATH, "r")) {
			f.seek(offset);
			// Takes every byte written after offset, then moves offset to the end so each line is
			// returned once.
			byte[] b = new byte[(int) (f.length() - offset)];
			f.readFully(b);
			offset = f.length();
			// Empty lines are dropped, including the one after a trailing newline.
			for (String line : new String(b, StandardCharsets.UTF_8).split("\n")) {
				if (!line.isEmpty()) {
					lines.add(line);
				}
			}
		} catch (IOException e) {
			// nothing written yet
		}
		return lines;
	}
}
