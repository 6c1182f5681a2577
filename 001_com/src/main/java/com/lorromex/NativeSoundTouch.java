package com.lorromex;

import com.lorromex.common.AppTmpDir;
import com.lorromex.common.Logger3;
import com.lorromex.common.NativeLibLoader;
import com.lorromex.common.PlatformUtils;

import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

/**
 * Calls the native SoundTouch library through a small JNI library.
 *
 * All byte buffers passed to native code must be of type direct!
 */
public class NativeSoundTouch {

	private long handle;
	private static boolean loaded = false;

	private static void loadNative() {
		if (loaded) return;
		String jniLib = "libSOMNativeSoundTouch.jnilib";
		String jniVersionedLib = "libSOMNativeSoundTouch-1.1.jnilib";
		if (PlatformUtils.isWindows()) {
			jniLib = PlatformUtils.is64Bit() ? "SOMNativeSoundTouch-x64.dll" : "SOMNativeSoundTouch.dll";
			jniVersionedLib = PlatformUtils.is64Bit() ? "SOMNativeSoundTouch-x64-1.0.dll" : "SOMNativeSoundTouch-1.0.dll";

			// we depend on this to load or the all fails!
			String stLib = PlatformUtils.is64Bit() ? "SoundTouch_x64.dll" : "SoundTouch.dll";
			boolean stLoaded = NativeLibLoader.loadLibrary(stLib, AppTmpDir.getTmpDir().getPath() + stLib);
			if (!stLoaded)
				throw new RuntimeException("Failed to load lib with name " + stLib + " and path: "
						+ AppTmpDir.getTmpDir().getPath() + stLib);
		}
		boolean jniLoaded = NativeLibLoader.loadLibrary(jniLib, AppTmpDir.getTmpDir().getPath() + jniVersionedLib);
		if (!jniLoaded)
			throw new RuntimeException("Failed to load lib with name " + jniLib + " and path: "
					+ AppTmpDir.getTmpDir().getPath() + jniVersionedLib);

		// setup our logging...
		setup();
		loaded = true;
	}

	public NativeSoundTouch(AudioFormat aFormat, float aVal, boolean aQuickSeek, boolean aAntiAlias) {
		loadNative();
		// 16 bit samples only.
		handle = create(aFormat.getChannels(), (int) aFormat.getSampleRate(), 2, aVal, aQuickSeek, aAntiAlias);
	}

	// returns number of OUTPUT bytes
	public int processBytes(byte[] aBytes, int aStart, int aByteLen, byte[] aOutBytes, int aOutStart, int aOutByteLen) {
		/*
		 * The native call needs direct buffers, so the input is copied into one.
		 */
		ByteBuffer inBuffer = ByteBuffer.allocateDirect(aBytes.length);
		inBuffer.clear();
		inBuffer.put(aBytes, aStart, aByteLen);


		ByteBuffer outBuffer = ByteBuffer.allocateDirect(aOutByteLen);
		outBuffer.clear();
		int outputSize = process(handle, inBuffer, aByteLen, outBuffer);


		// copy the processed bytes back to the output array
		outBuffer.get(aOutBytes, aOutStart, outputSize);


		//clear for next call
		outBuffer.clear();
		return outputSize;
	}


	public void release() {
		if (handle != 0) {
			destroy(handle);
			handle = 0;
		}
	}

	// does any setup to make sure our logging is hooked up
	private static native boolean setup();

	/**
	 *
	 * Creates a new native SoundTouch instance.
	 * @param nChannels How many channels
	 * @param aSamplesPerSec How many total samples per second (ticks)
	 * @param nBitsPerSample Bytes per sample (2 for 16 bit).
	 * @param rate  Starts at 1.0 (same bpm), 0.8 is 80% speed 2.0 is 200% speed.
	 * @param quickSeek Runs faster but the results are noisier
	 * @param antiAlias whether to use anti-alias filtering
	 * @return a handle to the new object
	 */
	private static native long create(int nChannels, int aSamplesPerSec, int nBitsPerSample, float rate,
			boolean quickSeek, boolean antiAlias);

	/**
	 * Processes the input bytes into the output buffer.
	 * @param aHandle pointer to the loaded class
	 * @param rawBytesBuffer direct buffer holding the input bytes
	 * @param rawBytesLen Length of valid data within rawBytesBuffer
	 * @param convertedBytesBuff direct buffer that receives the processed bytes
	 * @return number of bytes written to convertedBytesBuff
	 */
	private static native int process(long aHandle, Object rawBytesBuffer, int rawBytesLen, Object convertedBytesBuff);
	
	/**
	 * Frees all the native stuff -- don't use a handle after it has been destroyed!
	 */
	private static native void destroy(long aHandle);

	private static void processLogMessage(String msg) {
		if (msg.endsWith("\n"))
			msg = msg.substring(0, msg.length() - 1);
		Logger3.info("NST: " + (msg));
	}
}
