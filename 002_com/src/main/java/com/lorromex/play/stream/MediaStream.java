package com.lorromex.play.stream;

import com.lorromex.common.DownloadUrl;
import com.lorromex.play.PlayLogger;
import com.lorromex.play.config.StreamConfig;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;

/**
 * A recording in the stream layout the recorder's VideoEncoder writes, read from a URL (fetched to
 * a temporary file first) or a file path. The header holds the audio format, start time, size and
 * block size, then a table of segments; each segment is gzip-compressed: a whole picture, then
 * records of time, changed blocks (or a whole picture), audio bytes, mouse positions and web cam
 * pictures. readPacket hands the records on in order, merging records closer together than
 * StreamConfig's rate allows.
 */
public class MediaStream {
	private final File file;
	private final boolean temporary;
	private AudioFormat audioFormat;
	private long startTime;
	private Dimension size;
	private int blockSize;
	private long[] segmentOffsets;
	private long duration;
	private boolean webCam;
	private boolean mouse;

	private int segment = -1;
	private DataInputStream in;
	private boolean segmentStart;
	private BufferedImage segmentImage;

	public MediaStream(String url) throws IOException {
		if (url.indexOf("://") > 0) {
			file = File.createTempFile("stream", ".som");
			file.deleteOnExit();
			temporary = true;
			InputStream download = DownloadUrl.openStream(url);
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[64 * 1024];
					for (int n; (n = download.read(buffer)) != -1;)
						out.write(buffer, 0, n);
				} finally {
					out.close();
				}
			} finally {
				download.close();
			}
		} else {
			file = new File(url);
			temporary = false;
		}
		readHeader();
		scan();
	}

	/** The length of the recording: the time of its last record. */
	public long getPosition() {
		return duration;
	}

	/** The start time the recorder gave the encoding. */
	public long getStartTime() {
		return startTime;
	}

	/** Null when the stream has no audio. */
	public AudioFormat getAudioFormat() {
		return audioFormat;
	}

	public boolean hasWebCam() {
		return webCam;
	}

	public boolean hasMouse() {
		return mouse;
	}

	/**
	 * Reads up to the next picture due and hands it on with what came with it. Throws
	 * EOFException after the last record.
	 */
	public void readPacket(StreamHandler handler) throws IOException {
		long minGap = 1000 / Math.max(1, StreamConfig.getFps());
		StreamFrame frame = null;
		java.io.ByteArrayOutputStream audio = new java.io.ByteArrayOutputStream();
		List packets = new ArrayList();
		List webCams = new ArrayList();
		long firstTime = -1;
		while (true) {
			StreamFrame next = readRecord(audio, packets, webCams);
			if (next == null) {
				if (frame == null)
					throw new EOFException("End of stream: " + file);
				break;
			}
			if (firstTime == -1)
				firstTime = next.getTime();
			frame = frame == null ? next : frame.mergedWith(next);
			if (frame.getTime() - firstTime >= minGap || !hasMoreInSegment())
				break;
			if (peekTime() - firstTime >= minGap)
				break;
		}
		handler.onFrame(audio.size() > 0 ? audio.toByteArray() : null, frame, packets, webCams);
	}

	private long peekedTime = -1;

	/** The time of the next record in this segment; -1 at the segment's end. */
	private long peekTime() throws IOException {
		if (peekedTime == -1 && in != null) {
			try {
				peekedTime = in.readLong();
			} catch (EOFException e) {
				closeSegment();
			}
		}
		return peekedTime;
	}

	private boolean hasMoreInSegment() throws IOException {
		return peekTime() != -1;
	}

	/** The next record's picture, its audio, mouse and web cam added to the lists; null at the end. */
	private StreamFrame readRecord(OutputStream audio, List packets, List webCams) throws IOException {
		long time;
		while (true) {
			if (in == null && !openSegment(segment + 1))
				return null;
			if (peekedTime != -1) {
				time = peekedTime;
				peekedTime = -1;
				break;
			}
			try {
				time = in.readLong();
				break;
			} catch (EOFException e) {
				closeSegment();
			}
		}
		int count = blockSize > 20 ? in.readShort() : in.readByte();
		StreamFrame frame;
		int blocksPerRow = blockSize / 2;
		int blockWidth = segmentImage.getWidth() / blocksPerRow;
		int blockHeight = segmentImage.getHeight() / blocksPerRow;
		if (count == -1) {
			frame = new StreamFrame(time, readImage(in));
		} else if (segmentStart) {
			// The first record of a segment shows the segment's opening picture.
			frame = new StreamFrame(time, segmentImage);
		} else {
			List changes = new ArrayList();
			if (count > 0) {
				int[][] blocks = new int[count][2];
				for (int i = 0; i < count; i++) {
					blocks[i][0] = in.readUnsignedByte();
					blocks[i][1] = in.readUnsignedByte();
				}
				changes.add(new StreamFrame.Change(blocks, readImage(in)));
			}
			frame = new StreamFrame(time, changes, blockWidth, blockHeight, blocksPerRow);
		}
		segmentStart = false;

		int audioBytes = in.readInt();
		byte[] bytes = new byte[audioBytes];
		in.readFully(bytes);
		audio.write(bytes);

		int mouseCount = in.readByte();
		for (int i = 0; i < mouseCount; i++)
			packets.add(readPacket(in));

		int webCamCount = in.readByte();
		for (int i = 0; i < webCamCount; i++) {
			short x = in.readShort();
			short y = in.readShort();
			long webCamTime = in.readLong();
			BufferedImage image = readImage(in);
			webCams.add(new WebCamFrame(image, new Rectangle(x, y, image.getWidth(), image.getHeight()), webCamTime));
		}
		return frame;
	}

	/** A mouse position in the recorder's mouse record layout. */
	private static StreamPacket readPacket(DataInputStream in) throws IOException {
		StreamPacket p = new StreamPacket();
		int flags = in.readByte();
		p.buttonAction = StreamPacket.ButtonAction.values()[in.readByte()];
		p.time = in.readInt();
		p.x = in.readShort();
		p.y = in.readShort();
		if ((flags & 1) != 0) {
			StreamPacket.Cursor c = new StreamPacket.Cursor();
			c.imageType = StreamPacket.Cursor.ImageType.values()[in.readByte()];
			c.size = new Dimension(in.readShort(), in.readShort());
			c.hotspot = new Point(in.readShort(), in.readShort());
			c.imageBytes = new byte[in.readInt()];
			in.readFully(c.imageBytes);
			p.cursor = c;
		}
		if ((flags & 2) != 0)
			p.screenSize = new Dimension(in.readShort(), in.readShort());
		return p;
	}

	/** A picture as a 4-byte length and that many bytes of JPEG, as int RGB pixels. */
	private static BufferedImage readImage(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes));
		if (read == null)
			throw new IOException("Unreadable picture of " + bytes.length + " bytes.");
		if (read.getType() == BufferedImage.TYPE_INT_RGB)
			return read;
		BufferedImage rgb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_RGB);
		rgb.getGraphics().drawImage(read, 0, 0, null);
		return rgb;
	}

	private void readHeader() throws IOException {
		DataInputStream header = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			int version = header.readByte();
			if (version != 8)
				throw new IOException("Not a stream of a known version (" + version + "): " + file);
			if (header.readBoolean())
				audioFormat = new AudioFormat(header.readFloat(), header.readInt(), header.readByte(),
						header.readBoolean(), header.readBoolean());
			startTime = header.readLong();
			size = new Dimension(header.readInt(), header.readInt());
			blockSize = header.readByte();
			int segments = header.readInt();
			segmentOffsets = new long[segments];
			for (int i = 0; i < segments; i++) {
				header.readLong(); // the segment's start time
				segmentOffsets[i] = header.readLong();
			}
		} finally {
			header.close();
		}
	}

	/** Goes through every record once for the length and whether there are mouse and web cam. */
	private void scan() throws IOException {
		for (int s = 0; s < segmentOffsets.length; s++) {
			DataInputStream data = openSegmentData(s);
			try {
				skipImage(data);
				while (true) {
					long time;
					try {
						time = data.readLong();
					} catch (EOFException e) {
						break;
					}
					duration = Math.max(duration, time);
					int count = blockSize > 20 ? data.readShort() : data.readByte();
					if (count == -1) {
						skipImage(data);
					} else if (count > 0) {
						skip(data, count * 2);
						skipImage(data);
					}
					skip(data, data.readInt());
					int mouseCount = data.readByte();
					mouse |= mouseCount > 0;
					for (int i = 0; i < mouseCount; i++)
						readPacket(data);
					int webCamCount = data.readByte();
					webCam |= webCamCount > 0;
					for (int i = 0; i < webCamCount; i++) {
						skip(data, 12);
						skipImage(data);
					}
				}
			} finally {
				data.close();
			}
		}
		PlayLogger.logInfo("Stream " + file + ": " + segmentOffsets.length + " segments, " + duration + " ms, "
				+ size.width + "x" + size.height + (webCam ? ", web cam" : "") + (mouse ? ", mouse" : ""));
	}

	private static void skipImage(DataInputStream data) throws IOException {
		skip(data, data.readInt());
	}

	private static void skip(DataInputStream data, long count) throws IOException {
		while (count > 0) {
			int skipped = data.skipBytes((int) Math.min(count, Integer.MAX_VALUE));
			if (skipped <= 0) {
				data.readByte();
				skipped = 1;
			}
			count -= skipped;
		}
	}

	/** The segment's records: past its position block, its gzip-compressed data. */
	private DataInputStream openSegmentData(int s) throws IOException {
		FileInputStream raw = new FileInputStream(file);
		try {
			raw.getChannel().position(segmentOffsets[s]);
			DataInputStream lengths = new DataInputStream(raw);
			long positions = lengths.readLong();
			raw.getChannel().position(segmentOffsets[s] + 8 + positions);
			long length = lengths.readLong();
			InputStream bounded = new BoundedStream(raw, length);
			return new DataInputStream(new BufferedInputStream(new GZIPInputStream(bounded, 64 * 1024)));
		} catch (IOException e) {
			raw.close();
			throw e;
		}
	}

	private boolean openSegment(int s) throws IOException {
		if (s >= segmentOffsets.length)
			return false;
		segment = s;
		in = openSegmentData(s);
		segmentImage = readImage(in);
		segmentStart = true;
		return true;
	}

	private void closeSegment() throws IOException {
		if (in != null)
			in.close();
		in = null;
	}

	public void close() throws IOException {
		closeSegment();
		if (temporary && !file.delete())
			PlayLogger.logWarning("Failed to remove downloaded stream: " + file);
	}

	/** At most length bytes of a stream. */
	private static class BoundedStream extends InputStream {
		private final InputStream in;
		private long left;

		BoundedStream(InputStream in, long length) {
			this.in = in;
			this.left = length;
		}

		public int read() throws IOException {
			if (left <= 0)
				return -1;
			int b = in.read();
			if (b != -1)
				left--;
			return b;
		}

		public int read(byte[] b, int off, int len) throws IOException {
			if (left <= 0)
				return -1;
			int n = in.read(b, off, (int) Math.min(len, left));
			if (n > 0)
				left -= n;
			return n;
		}

		public void close() throws IOException {
			in.close();
		}
	}
}
