/*
 * Exposes native audio capture through the Java Sound TargetDataLine interface, so code that reads
 * from a TargetDataLine can read from the NativeAudio device named in the constructor. The
 * constructor loads the native library, open asks NativeAudio for the requested frame rate and
 * adopts the rate it returns, and read, flush, start, stop and close forward to the matching
 * static NativeAudio calls. Members this adapter does not back throw
 * UnsupportedOperationException, so callers must limit themselves to the opening, reading and
 * state methods.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

public class NativeTargetDataLine implements TargetDataLine {
	private AudioFormat format;
	private boolean running;
	private String deviceName;
	public NativeTargetDataLine(String deviceName, AudioFormat format) {
		this.format=format;
		this.deviceName=deviceName;
		NativeAudio.load();
	}
	@Override
	public void open(AudioFormat audioFormat, int bufferSize)
			throws LineUnavailableException {
		// The format and buffer size passed here are ignored; the rate always comes from the
		// constructor's format.
		open();

	}

	@Override
	public void open(AudioFormat audioFormat)
			throws LineUnavailableException {
		open();

	}

	@Override
	public void open() throws LineUnavailableException {
		// A positive result is taken as the rate the native side actually opened with.
		int result = NativeAudio.openCapture((int)format.getFrameRate(),deviceName);
		Logger3.info("Opening internal audio at rate: "+format.getFrameRate());
		// Zero and negative results are both failures and raise LineUnavailableException.
		if(result>0==false) {
			Logger3.warn("Failed to get internal line. (result="+result+")");
			throw new LineUnavailableException();
		}
		if(result!=format.getFrameRate()) {
			Logger3.info("Internal line using different audio format so taking it. (got="+result+" wanted="+format.getFrameRate()+")");
			// A different native rate replaces the format with 16-bit mono, signed, little-endian
			// at that rate. For example, asking for 44100 and getting 48000 leaves getFormat
			// reporting 48000 Hz.
			format=new AudioFormat(result, 16, 1, true, false);
		}

	}

	@Override
	public int read(byte[] buffer, int offset, int length) {
		int actualLen=NativeAudio.read(buffer, offset, length);
		// Only -1 is turned into an exception; any other count, including 0, is returned for the
		// caller to handle.
		if(actualLen==-1) {
			throw new RuntimeException("Failed to read from native audio.");
		}
		return actualLen;
	}

	/**
	 * Left empty, so drain returns at once without waiting for buffered data.
	 */
	@Override
	public void drain() {
	}

	@Override
	public void flush() {
		NativeAudio.flushCapture();
		
	}

	@Override
	public void start() {
		Logger3.info("Starting internal audio.");
		running=true;
		NativeAudio.startCapture();
	}

	@Override
	public void stop() {
		Logger3.info("Stopping internal audio.");
		running=false;
		NativeAudio.stopCapture();
	}

	@Override
	public boolean isRunning() {
		// Reflects only the last start or stop call on this object, not a query of the native
		// side.
		return running;
	}

	@Override
	public boolean isActive() {
		throw new UnsupportedOperationException();
	}

	@Override
	public AudioFormat getFormat() {
		return format;
	}

	@Override
	public int getBufferSize() {
		return NativeAudio.getBufferSize();
	}

	@Override
	public int available() {
		return NativeAudio.getAvailableBytes();
	}

	@Override
	public int getFramePosition() {
		throw new UnsupportedOperationException();
	}

	@Override
	public long getLongFramePosition() {
		throw new UnsupportedOperationException();
	}

	@Override
	public long getMicrosecondPosition() {
		// The native position is multiplied by 1000 as a long, so the microsecond value has no
		// finer resolution than the native one.
		return NativeAudio.getPositionMS()*1000L;
	}

	@Override
	public float getLevel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Line.Info getLineInfo() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void close() {
		Logger3.info("Closing internal audio.");
		NativeAudio.closeCapture();
	}

	@Override
	public boolean isOpen() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Control[] getControls() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isControlSupported(Control.Type type) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Control getControl(Control.Type type) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addLineListener(LineListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeLineListener(LineListener listener) {
		throw new UnsupportedOperationException();
	}
	@Override
	public String toString() {
		// Reads the sample rate from the current format, so after a rate change in open it shows
		// the native rate.
		return "Native Audio for mic: "+deviceName+" (rate: "+format.getSampleRate()+")";
	}

}
