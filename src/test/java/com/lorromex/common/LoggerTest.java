package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program's log: lines with their fields and traces reach the log files that reports send. */
class LoggerTest {

	@TempDir
	java.io.File dir;

	/** A fresh log folder per test, under a temporary folder. */
	@BeforeEach
	void freshLog() {
		String tmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", dir.getPath());
		try {
			Logger.init("loggertest");
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
		}
	}

	private static String logText() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Logger3.writeTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void fieldLoggerErrorReachesLogFileWithTraceAndLastError() throws Exception {
		new Logger2("[Rec]").addField("id", 3).addField("fps", 15)
				.error("start failed", new IllegalStateException("no-device-xyz"));
		String log = logText();
		assertTrue(log.contains("SEVERE"), log);
		assertTrue(log.contains("[Rec] start failed (id:3 fps:15)"), log);
		assertTrue(log.contains("IllegalStateException: no-device-xyz"), log);
		assertTrue(Logger3.getLastError().startsWith("[Rec] start failed (id:3 fps:15)"));
	}

	@Test
	void setFieldReplacesEarlierFieldsAndDebugLinesAreKept() throws Exception {
		new Logger2("[Up]").addField("a", 1).setField("b", 2).warn("slow");
		Logger3.debug("detail %d of %d", 1, 2);
		Logger3.info("bad format %d", "text");
		String log = logText();
		assertTrue(log.contains("WARNING") && log.contains("[Up] slow (b:2)"), log);
		assertFalse(log.contains("a:1"), log);
		assertTrue(log.contains("detail 1 of 2"), log);
		assertTrue(log.contains("bad format %d [text]"), log);
	}

	@Test
	void uncaughtExceptionOfAProgramThreadIsLogged() throws Exception {
		ThreadUtils.startThread("quiet-worker", () -> {
		}).join(5000);
		Thread t = ThreadUtils.startThread("failing-worker", () -> {
			throw new IllegalArgumentException("boom-in-thread");
		});
		t.join(5000);
		String log = logText();
		assertTrue(log.contains("Uncaught exception in thread \"failing-worker\""), log);
		assertTrue(log.contains("IllegalArgumentException: boom-in-thread"), log);
	}
}
