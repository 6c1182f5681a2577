package com.lorromex;

import com.lorromex.common.LocalServer;
import com.lorromex.common.Log;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.common.ShellCommand;
import com.lorromex.common.ThreadUtils;
import com.lorromex.encoder.Encoder;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;

/**
 * Encodes the frames of a region source, taken in through a PixelBuffer at the frame rate, and the
 * audio of an audio source to a video file with the encoder program (the one FFmpegEncoder
 * downloads). Frames go to the program's input; the program reads the audio from a local server.
 * start returns at once; the listener hears of progress and, at the end, whether it worked.
 */
public class Mp4Encoder implements Encoder, Runnable {
	private final String type;
	private boolean audioDisabled;
	private boolean faststart;
	private boolean overwrite;
	private RegionFrameSource frameSource;
	private PixelBuffer frameConverter;
	AudioSource audioSource;
	private int frameRate = 5;
	private File outputFile;
	private Dimension size;
	private TimelineProgressListener listener;
	private Thread encoderThread;
	private volatile boolean stopped;

	/** type: the file extension of the output, e.g. "mp4". */
	public Mp4Encoder(String type) {
		this.type = type;
	}

	/** Makes sure the encoder program is in place, downloading it when it is not. */
	public static void downloadEncoder() {
		try {
			new FFmpegEncoder(null, "mp4").ensureExe();
		} catch (Exception e) {
			Log.error("Failed to get the encoder program.", e);
		}
	}

	public void setAudioDisabled(boolean audioDisabled) {
		this.audioDisabled = audioDisabled;
	}

	public void setFaststart(boolean faststart) {
		this.faststart = faststart;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public void setFrameSource(RegionFrameSource frameSource) {
		this.frameSource = frameSource;
	}

	public void setFrameConverter(PixelBuffer frameConverter) {
		this.frameConverter = frameConverter;
	}

	public void setAudioSource(AudioSource audioSource) {
		this.audioSource = audioSource;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public void start(String baseFileName, long duration, Dimension size, TimelineProgressListener listener) {
		this.size = new Dimension(size);
		// The encoder needs an even height.
		if (this.size.height % 2 != 0)
			this.size.height++;
		this.listener = listener;
		this.stopped = false;
		if (frameSource == null)
			throw new RuntimeException("No frame source to encode from: " + baseFileName);
		// An overlay source puts its frames together in its own buffer.
		if (frameConverter == null)
			frameConverter = frameSource instanceof OverlayFrameSource ? ((OverlayFrameSource) frameSource).getPixelBuffer()
					: new PixelBuffer(frameSource.getSize(), frameRate);
		encoderThread = ThreadUtils.startThread("Mp4EncoderThread", this);
	}

	public void run() {
		boolean worked = false;
		LocalServer audioServer = null;
		try {
			File out = getOutputFile();
			if (out.exists()) {
				if (!overwrite) {
					Log.info("Using the existing encoding: " + out);
					worked = true;
					return;
				}
				if (!out.delete()) {
					Log.warning("Failed to remove an existing file: " + out);
					return;
				}
			}
			FFmpegEncoder program = new FFmpegEncoder(null, "mp4");
			program.ensureExe();
			File exe = program.locateExe();

			Dimension frameSize = new Dimension(frameConverter.getImage().getWidth(), frameConverter.getImage().getHeight());
			List args = new ArrayList();
			args.add(exe.getPath());
			args.add("-f"); args.add("rawvideo");
			args.add("-pix_fmt"); args.add("bgr0");
			args.add("-s"); args.add(frameSize.width + "x" + frameSize.height);
			args.add("-r"); args.add(String.valueOf(frameRate));
			args.add("-i"); args.add("-");
			if (!audioDisabled && audioSource != null) {
				AudioFormat format = audioSource.getFormat();
				audioServer = new LocalServer(new ContainerResourceProvider(this));
				args.add("-f"); args.add("s16le");
				args.add("-ar"); args.add(String.valueOf((int) format.getSampleRate()));
				args.add("-ac"); args.add(String.valueOf(format.getChannels()));
				args.add("-i"); args.add(audioServer.getUrl("audio"));
			}
			args.add("-y");
			args.add("-s"); args.add(size.width + "x" + size.height);
			args.add("-vcodec"); args.add("libx264");
			args.add("-pix_fmt"); args.add("yuv420p");
			if (faststart) {
				args.add("-movflags"); args.add("+faststart");
			}
			args.add(out.getPath());

			ShellCommand command = new ShellCommand((String[]) args.toArray(new String[args.size()]), exe.getParentFile(), null);
			Mp4EncoderOutput output = new Mp4EncoderOutput(command);
			Thread outputThread = ThreadUtils.startThread("Mp4EncoderOutput", output);

			int[] pixels = frameConverter.getPixels();
			ByteBuffer bytes = ByteBuffer.allocate(pixels.length * 4).order(ByteOrder.LITTLE_ENDIAN);
			OutputStream in = command.getOutputStream();
			try {
				TimedFrame frame;
				while (!stopped && (frame = frameSource.getSource()) != null) {
					frameConverter.load(frame.overlays);
					bytes.clear();
					bytes.asIntBuffer().put(pixels);
					in.write(bytes.array());
					if (listener != null)
						listener.onProgress(frame.timeMS);
				}
			} finally {
				in.close();
			}
			if (stopped)
				command.cancel();
			ThreadUtils.joinNamedThread(outputThread, "Mp4 encoder output");
			worked = !stopped && output.exitCode == 0;
			if (!worked && out.exists() && !out.delete())
				Log.warning("Failed to remove unfinished output: " + out);
		} catch (IOException e) {
			Log.error("Failed to encode: " + outputFile, e);
		} finally {
			if (audioServer != null)
				audioServer.stop();
			if (listener != null)
				listener.onDone(worked);
		}
	}

	public AudioFormat getAudioFormat() {
		return audioSource != null && !audioDisabled ? audioSource.getFormat() : null;
	}

	public void setOutputFile(String outputFile) {
		if (!outputFile.endsWith("." + type))
			outputFile = outputFile + "." + type;
		this.outputFile = new File(outputFile);
	}

	public File getOutputFile() {
		return outputFile;
	}

	/** Stops encoding; the listener hears that it did not work. */
	public void stop() {
		stopped = true;
	}
}
