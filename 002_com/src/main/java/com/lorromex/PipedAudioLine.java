package com.lorromex;

import com.lorromex.common.Log;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

/**
 * A capture line that records audio as it is played: starting the line plays the source (a
 * script's audio) and every block played is piped into the line, for as long as the recorder is
 * ready.
 */
public class PipedAudioLine
	implements TargetDataLine
{
	final AudioSource source;
	final Readiness encoder;
	PipedOutputStream output;
	private PipedInputStream input;
	private AudioPlayback player;
	private boolean running;
	private boolean open;

	public PipedAudioLine(AudioSource source, Readiness encoder)
	{
		this.source = source;
		this.encoder = encoder;
	}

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

	/** The pipe holds one second of the source's audio. */
	public void open()
		throws LineUnavailableException
	{
		try
		{
			output = new PipedOutputStream();
			input = new PipedInputStream(output, Math.max(1024, AudioFormats.getBytesPerSecond(source.getFormat())));
			open = true;
		} catch(IOException e)
		{
			Log.error(e);
			throw new LineUnavailableException("Failed to pipe audio: " + e.getMessage());
		}
	}

	/** Blocks until length bytes were played or the playing ended; -1 once it ended. */
	public int read(byte bytes[], int offset, int length)
	{
		int total = 0;
		try
		{
			while(total < length)
			{
				int n = input.read(bytes, offset + total, length - total);
				if(n == -1)
					break;
				total += n;
			}
		} catch(IOException e)
		{
			// The playing side closes the pipe when it ends.
			Log.info("Piped audio ended: " + e.getMessage());
		}
		return total == 0 && length > 0 ? -1 : total;
	}

	public void drain()
	{
	}

	public void flush()
	{
		try
		{
			input.skip(input.available());
		} catch(IOException e)
		{
			Log.error(e);
		}
	}

	public void start()
	{
		if(running)
			return;
		running = true;
		player = new AudioPlayback(new PipedAudioReader(this), 0L);
		player.start();
	}

	public void stop()
	{
		running = false;
		if(player != null)
			player.pause();
		player = null;
	}

	public boolean isRunning()
	{
		return running;
	}

	public boolean isActive()
	{
		return running;
	}

	public AudioFormat getFormat()
	{
		return source.getFormat();
	}

	public int getBufferSize()
	{
		return AudioFormats.getBytesPerSecond(source.getFormat());
	}

	public int available()
	{
		try
		{
			return input.available();
		} catch(IOException e)
		{
			return 0;
		}
	}

	public int getFramePosition()
	{
		throw new UnsupportedOperationException();
	}

	public long getLongFramePosition()
	{
		throw new UnsupportedOperationException();
	}

	/** How far the playing has got; 0 before it starts and after it ends. */
	public long getMicrosecondPosition()
	{
		long positionMS = player == null ? -1L : player.getPosition();
		return positionMS < 0 ? 0L : positionMS * 1000L;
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
		stop();
		open = false;
		try
		{
			if(output != null)
				output.close();
			if(input != null)
				input.close();
		} catch(IOException e)
		{
			Log.error(e);
		}
		source.close();
	}

	public boolean isOpen()
	{
		return open;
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
		return "Piped audio line (" + source.getFormat() + ")";
	}
}
