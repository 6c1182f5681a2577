package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import com.lorromex.common.TestDirs;

/**
 * The hot-key listener that a capture starts and its Done stops: its loop runs in libSOMNative
 * until it is killed, and stopping it must end that loop, so that Done goes on to save the
 * recording.
 */
class NativeListenerTest {

	@Test
	void stoppingTheListenerEndsItsLoop() {
		TestDirs.appTmpDir();
		assertTrue(Native.isLoadedOk());
		Native.start(new String[0]);
		assertTrue(Native.isStarted());
		assertTimeoutPreemptively(Duration.ofSeconds(5), Native::stopListener);
		assertFalse(Native.isStarted());
	}
}
