/*
 * Adapts native capture calls to the Java Sound TargetDataLine interface so a microphone can be
 * read like a standard line. The constructor records the format and mic name, and open then starts
 * native capture at the format's frame rate. Start and stop set a local running flag alongside the
 * native capture calls, while read, flush, available and the position queries pass straight
 * through. Many optional line features throw UnsupportedOperationException, so callers must keep
 * to the supported subset.
 */
package com.lorromex;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

public class NativeAudioLine
	implements TargetDataLine
{

	/**
	 * NativeAudio.load runs each time a line is constructed.
	 */
	public NativeAudioLine(String micName, AudioFormat format)
	{
		this.format = format;
		this.micName = micName;
		NativeAudio.load();
	}

	/**
	 * Both open overloads ignore their format and buffer-size arguments and open with the format
	 * given to the constructor.
	 */
	public void open(AudioFormat format, int bufferSize)
		throws LineUnavailableException
	{
		open();
	}

	public void open(AudioFormat format)
		throws LineUnavailableException
	{
		open();
	}

	public void open()
		throws LineUnavailableException
	{
		// Capture opens at the frame rate cut to an int. A result of zero or below becomes
		// LineUnavailableException.
		if(NativeAudio.openCapture((int)format.getFrameRate(), micName) <= 0)
		{
			throw new LineUnavailableException();
		} else
		{
			return;
		}
	}

	public int read(byte bytes[], int offset, int length)
	{
		int numRead;
		// Only a native result of -1 throws; any other count, including zero, is passed back
		// unchanged.
		if((numRead = NativeAudio.read(bytes, offset, length)) == -1)
		{
			throw new RuntimeException("Failed to read from native audio.");
		} else
		{
			return numRead;
		}
	}

	public void drain()
	{
	}

	public void flush()
	{
		NativeAudio.flushCapture();
	}

	public void start()
	{
		running = true;
		NativeAudio.startCapture();
	}

	public void stop()
	{
		running = false;
		NativeAudio.stopCapture();
	}

	/**
	 * Reports the flag set by start and stop, not a native state query.
	 */
	public boolean isRunning()
	{
		return running;
	}

	public boolean isActive()
	{
		throw new UnsupportedOperationException();
	}

	public AudioFormat getFormat()
	{
		return format;
	}

	public int getBufferSize()
	{
		return NativeAudio.getBufferSize();
	}

	public int available()
	{
		return NativeAudio.getAvailableBytes();
	}

	public int getFramePosition()
	{
		throw new UnsupportedOperationException();
	}

	public long getLongFramePosition()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The native position is in milliseconds, so multiplying by 1000 gives microseconds; for
	 * example, 250 ms becomes 250000.
	 */
	public long getMicrosecondPosition()
	{
		return NativeAudio.getPositionMS() * 1000L;
	}

	public float getLevel()
	{
		throw new UnsupportedOperationException();
	}

	public javax.sound.sampled.Line.Info getLineInfo()
	{
		throw new UnsupportedOperationException();
	}

	public void close()
	{
		NativeAudio.closeCapture();
	}

	public boolean isOpen()
	{
		throw new UnsupportedOperationException();
	}

	public Control[] getControls()
	{
		throw new UnsupportedOperationException();
	}

	public boolean isControlSupported(javax.sound.sampled.Control.Type controlType)
	{
		throw new UnsupportedOperationException();
	}

	public Control getControl(javax.sound.sampled.Control.Type controlType)
	{
		throw new UnsupportedOperationException();
	}

	public void addLineListener(javax.sound.sampled.LineListener listener)
	{
		throw new UnsupportedOperationException();
	}

	public void removeLineListener(javax.sound.sampled.LineListener listener)
	{
		throw new UnsupportedOperationException();
	}

	public String toString()
	{
		return "Native Audio for mic: " + micName + " (rate: " + format.getSampleRate() + ")";
	}

	private AudioFormat format;
	private boolean running;
	private String micName;
}
