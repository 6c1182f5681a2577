/*
 * Stand-in for a sound card (the mic and the speakers, which the program reaches as a Java Sound
 * mixer): the mixer "Stand-in Mic", registered as a MixerProvider (META-INF/services in
 * stubs/src/main/resources), there only when the setting standin.mic names a WAV file. Its capture
 * line gives that file's data, in the file's own format, at real-time pace, from the file's start
 * each time the line starts (silence after the file's end; what is not read within its buffer is
 * lost, as a device's is). Its playback line takes 16-bit little-endian PCM at real-time pace and
 * writes what it plays (what it is given, less what a flush drops unplayed) to the WAV file that
 * the setting standin.speakers names (nowhere without it), anew each time it opens. Only the mixer
 * and line calls the program makes do something: no controls, listeners or synchronizing.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SoundCard extends MixerProvider {
	private static final Mixer.Info INFO = new Mixer.Info("Stand-in Mic", "standin", "Stand-in sound card", "1") {
	};
	private static Card card;

	@Override
	public Mixer.Info[] getMixerInfo() {
		return System.getProperty("standin.mic") == null ? new Mixer.Info[0] : new Mixer.Info[] { INFO };
	}

	@Override
	public synchronized Mixer getMixer(Mixer.Info info) {
		if (info != INFO || System.getProperty("standin.mic") == null)
			throw new IllegalArgumentException("Not a stand-in mixer: " + info);
		if (card == null)
			card = new Card(new File(System.getProperty("standin.mic")));
		return card;
	}

	/** A line without controls or listeners. */
	abstract static class NoControls implements Line {
		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("No controls");
		}

		public void addLineListener(LineListener listener) {
		}

		public void removeLineListener(LineListener listener) {
		}
	}

	/** The mixer: one capture line of the mic file's format, playback lines of any rate. */
	static class Card extends NoControls implements Mixer {
		final AudioFormat micFormat;
		final byte[] micData;
		final DataLine.Info micInfo;
		final DataLine.Info speakersInfo = new DataLine.Info(SourceDataLine.class, new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
				AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false));

		Card(File wav) {
			try (AudioInputStream in = AudioSystem.getAudioInputStream(wav)) {
				micFormat = in.getFormat();
				micData = in.readAllBytes();
			} catch (Exception e) {
				throw new IllegalStateException("standin.mic: can't read " + wav, e);
			}
			micInfo = new DataLine.Info(TargetDataLine.class, micFormat);
		}

		public Mixer.Info getMixerInfo() {
			return INFO;
		}

		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] { speakersInfo };
		}

		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[] { micInfo };
		}

		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return info.matches(speakersInfo) ? getSourceLineInfo() : new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo(Line.Info info) {
			return info.matches(micInfo) ? getTargetLineInfo() : new Line.Info[0];
		}

		public boolean isLineSupported(Line.Info info) {
			return info.matches(speakersInfo) || info.matches(micInfo);
		}

		public Line getLine(Line.Info info) throws LineUnavailableException {
			if (info.matches(micInfo))
				return new Mic(this);
			if (info.matches(speakersInfo))
				return new Speakers(speakersInfo);
			throw new IllegalArgumentException("Not a line of the stand-in mixer: " + info);
		}

		public int getMaxLines(Line.Info info) {
			return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		public Line[] getSourceLines() {
			return new Line[0];
		}

		public Line[] getTargetLines() {
			return new Line[0];
		}

		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("No synchronizing");
		}

		public void unsynchronize(Line[] lines) {
		}

		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}

		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		public void open() {
		}

		public void close() {
		}

		public boolean isOpen() {
			return true;
		}

	}

	/** A line with a device clock that counts frames while it runs; its buffer holds half a second unless opened with a size. */
	abstract static class Stream extends NoControls implements DataLine {
		final DataLine.Info info;
		AudioFormat format;
		int frameSize, bufferFrames;
		boolean open, running;
		/** The clock's frames at since (nanoTime) when running, or where it stopped. */
		long base, since;

		Stream(DataLine.Info info) {
			this.info = info;
		}

		long clock() {
			return running ? base + (System.nanoTime() - since) * (long) format.getFrameRate() / 1_000_000_000L : base;
		}

		/** Frames the line has captured or played. */
		abstract long position();

		synchronized void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
			if (!info.isFormatSupported(format))
				throw new LineUnavailableException("Format not supported: " + format);
			this.format = format;
			frameSize = format.getFrameSize();
			bufferFrames = bufferSize > 0 ? bufferSize / frameSize : (int) format.getFrameRate() / 2;
			base = 0;
			open = true;
		}

		public synchronized void start() {
			if (!running)
				since = System.nanoTime();
			running = true;
		}

		public synchronized void stop() {
			base = clock();
			running = false;
		}

		public synchronized void close() {
			stop();
			open = false;
		}

		public boolean isOpen() {
			return open;
		}

		public boolean isRunning() {
			return running;
		}

		public boolean isActive() {
			return running;
		}

		public AudioFormat getFormat() {
			return format;
		}

		public int getBufferSize() {
			return bufferFrames * frameSize;
		}

		public synchronized int getFramePosition() {
			return (int) position();
		}

		public synchronized long getLongFramePosition() {
			return position();
		}

		public synchronized long getMicrosecondPosition() {
			return position() * 1_000_000L / (long) format.getFrameRate();
		}

		public float getLevel() {
			return AudioSystem.NOT_SPECIFIED;
		}

		public Line.Info getLineInfo() {
			return info;
		}

		public void open() throws LineUnavailableException {
			open(format != null ? format : info.getFormats()[0], AudioSystem.NOT_SPECIFIED);
		}

		void pause() {
			try {
				wait(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The capture line: the mic file's frame n is captured n frames after the line starts. */
	static class Mic extends Stream implements TargetDataLine {
		final byte[] data;
		/** The clock's frames read, and where it was at the last start. */
		long read, first;

		Mic(Card card) {
			super(card.micInfo);
			data = card.micData;
			format = card.micFormat;
		}

		long position() {
			return clock();
		}

		/** Frames captured and not read yet; those beyond the buffer are lost. */
		long buffered() {
			long captured = clock();
			read = Math.max(read, captured - bufferFrames);
			return captured - read;
		}

		public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
			super.open(format, bufferSize);
		}

		public synchronized void start() {
			if (!running)
				read = first = clock();
			super.start();
		}

		public void open(AudioFormat format) throws LineUnavailableException {
			open(format, AudioSystem.NOT_SPECIFIED);
		}

		public synchronized int read(byte[] b, int off, int len) {
			if (!open)
				return 0;
			int want = len / frameSize;
			while (open && running && buffered() < want)
				pause();
			int n = (int) Math.min(want, buffered());
			for (int i = 0; i < n * frameSize; i++) {
				long at = (read - first) * frameSize + i;
				b[off + i] = at < data.length ? data[(int) at] : 0;
			}
			read += n;
			return n * frameSize;
		}

		public synchronized int available() {
			return (int) buffered() * frameSize;
		}

		public synchronized void flush() {
			read = clock();
		}

		public void drain() {
		}
	}

	/** The playback line: what is written plays after what is still in its buffer. */
	static class Speakers extends Stream implements SourceDataLine {
		long written;
		RandomAccessFile out;

		Speakers(DataLine.Info info) {
			super(info);
		}

		/** Frames played: the clock, which waits while the buffer is empty. */
		long position() {
			if (clock() > written) {
				base = written;
				since = System.nanoTime();
			}
			return clock();
		}

		public synchronized void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
			super.open(format, bufferSize);
			written = 0;
			String name = System.getProperty("standin.speakers");
			try {
				out = name == null ? null : new RandomAccessFile(name, "rw");
				if (out != null) {
					out.setLength(0);
					out.write(new byte[44]);
					writeHeader();
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		public void open(AudioFormat format) throws LineUnavailableException {
			open(format, AudioSystem.NOT_SPECIFIED);
		}

		/** The WAV header of the data written so far. */
		void writeHeader() throws IOException {
			int dataSize = (int) out.length() - 44;
			out.seek(0);
			out.writeBytes("RIFF");
			out.writeInt(Integer.reverseBytes(36 + dataSize));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) format.getChannels()));
			out.writeInt(Integer.reverseBytes((int) format.getSampleRate()));
			out.writeInt(Integer.reverseBytes((int) format.getFrameRate() * frameSize));
			out.writeShort(Short.reverseBytes((short) frameSize));
			out.writeShort(Short.reverseBytes((short) format.getSampleSizeInBits()));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(dataSize));
		}

		public synchronized int write(byte[] b, int off, int len) {
			int frames = len / frameSize, done = 0;
			while (open && done < frames) {
				int n = (int) Math.min(frames - done, bufferFrames - (written - position()));
				if (n <= 0) {
					pause();
					continue;
				}
				try {
					if (out != null) {
						out.seek(out.length());
						out.write(b, off + done * frameSize, n * frameSize);
						writeHeader();
					}
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				written += n;
				done += n;
			}
			return done * frameSize;
		}

		public synchronized int available() {
			return (int) (bufferFrames - (written - position())) * frameSize;
		}

		public synchronized void drain() {
			while (open && running && position() < written)
				pause();
		}

		/** What is not played yet is dropped, from the file too. */
		public synchronized void flush() {
			long played = position();
			try {
				if (out != null) {
					out.setLength(out.length() - (written - played) * frameSize);
					writeHeader();
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			written = played;
		}

		public synchronized void close() {
			super.close();
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
