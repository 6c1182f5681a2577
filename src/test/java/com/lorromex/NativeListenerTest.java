package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.lorromex.common.TestDirs;

/**
 * The hot-key listener that a capture starts and its Done stops: without libSOMNative its loop
 * ends at once, and stopping it then must still finish, so that Done goes on to save the recording.
 */
class NativeListenerTest {

	@Test
	void stoppingTheListenerWithoutTheLibraryEndsIt() {
		TestDirs.appTmpDir();
		assertFalse(Native.isLoadedOk());
		Native.start(new String[0]);
		assertTrue(Native.isStarted());
		assertDoesNotThrow(Native::stopListner);
		assertFalse(Native.isStarted());
	}
}
