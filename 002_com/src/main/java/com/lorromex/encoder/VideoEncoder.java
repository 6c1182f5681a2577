/*
 * Encodes a captured recording into one file made of a header, a segment index and, per segment,
 * two gzip files copied in: a position table and a frame stream. start() fixes the block grid and
 * encoded size, deletes old files, opens a temporary output and starts a thread that runs run().
 * run() may convert the audio, writes the header, then calls encodeSegment until it returns false
 * or stop() clears running. Each segment holds up to 20 seconds of records: a frame as either a
 * full JPEG or a strip of changed blocks, then audio bytes, cursor events and click thumbnails.
 * Only an unstopped, error-free run assembles the file and renames the temporary output.
 */
package com.lorromex.encoder;

import com.lorromex.AudioFormatConverter;
import com.lorromex.AudioSource;
import com.lorromex.CaptureReader;
import com.lorromex.CapturedMouseEvent;
import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.FrameWriter;
import com.lorromex.FrameImageWriter;
import com.lorromex.MouseEventWriter;
import com.lorromex.MouseFrame;
import com.lorromex.SourceInputStream;
import com.lorromex.TimedImage;
import com.lorromex.TimedLookup;
import com.lorromex.WindowSettings;
import com.lorromex.AudioFormats;
import com.lorromex.common.CountingOutputStream;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.common.ThreadUtils;
import com.lorromex.modify.BestZoomSettings;
import com.lorromex.modify.LazyZoomedFrame;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Encoder supplies the start/stop lifecycle, and Runnable lets run() execute on encoderThread.
 */
public class VideoEncoder implements Encoder, Runnable {

	private FileOutputStream output;
	private Thread encoderThread;
	/**
	 * Written by stop() on the caller's thread and read by the encoder loops, so it is volatile.
	 * Clearing it ends both loops and skips the final file assembly.
	 */
	private volatile boolean running;
	private String basePath;
	/**
	 * These counters feed only the final log line. changedFrameCount adds 100 per full frame and
	 * the changed-block count otherwise.
	 */
	private long fullFrameCount,changedFrameCount, changedBlockCount, comparisonCount, emptyFrameCount;
	private TimelineProgressListener listener;
	private AudioFormat audioFormat;
	private long startTime;
	File outputFile;
	private File tmpFile;
	/**
	 * Time of the previously written frame, kept across segments. It starts at 0, so the first
	 * frame's gap equals its own timestamp.
	 */
	private long lastPosition = 0;
	private Dimension size, sourceSize,encodedSize;

	private float quality;
	/**
	 * Set in start() to 80 when the width exceeds 800 and to 40 otherwise. The grid has
	 * blockSize/2 blocks per side, so 40 or 20.
	 */
	private byte blockSize;
	/**
	 * 90% of the grid cells: 20*20*0.9 = 360 for blockSize 40, and 40*40*0.9 = 1440 for 80.
	 */
	private int fullBlockThreshold;
	/**
	 * 16 kHz, 16-bit, mono, signed, little-endian PCM.
	 */
	private static final AudioFormat TARGET_FORMAT = new AudioFormat(16000, 16, 1, true, false);
	private float audioBytesPerMs;
	private int fps = 3;
	/**
	 * A value of 0 means not yet computed. encodeSegment sets it once from the first frame as
	 * size.width divided by the source image width.
	 */
	private float mouseScale = 0;
	/**
	 * A cursor event read beyond the current frame time, held back for a later frame.
	 */
	private MediaFrame pendingMouse;
	private TimedLookup mouseSource;
	private TimedLookup clickSource;
	private TimedLookup scaledReader;

	/**
	 * The click source and crop area are set only for a seekable reader with clicks wanted. Audio
	 * is set only when wanted, the reader is open and the thumbnail reader yields a source at 0.
	 */
	public VideoEncoder(String fileName, CaptureReader reader, boolean noAudio, boolean noClicks, WindowSettings settings, int fps) {
		this.sourceSize = reader.getSize();
		this.fps = fps;
		this.mouseSource = new SourceFactory(this,reader);
		this.scaledReader = reader.getScaledReader();
		if (reader.isSeekable() && !noClicks) {
			this.clickSource = reader.getPreviewReader();
			this.cropRect = settings.loadArea(reader.getSize());
		}
		if (!noAudio) {
			AudioSource as = reader.isOpen()?(AudioSource)reader.getThumbnailReader().valueAt(0):null;
			if (as != null) {
				audioStream = new SourceInputStream(as, reader.getDurationMs());
				audioFormat = as.getFormat();
			}
		}

		// Remove previous output file.
		File f = CaptureTmpDir.fileFor(fileName);
		// A stale file at this path must be removed; failing to remove it aborts construction.
		if (f.exists() && !f.delete()) {
			throw new RuntimeException("Failed to remove old encoder file: " + f);
		}
	}

	@Override
	public void start(String baseFileName, long timestamp, Dimension newSize, TimelineProgressListener listener) {
		this.basePath = baseFileName;
		this.listener = listener;
		this.startTime = timestamp;
		this.size = newSize;
		
		Log.info("Got FPS: " + fps);
		quality = 0.85f;
		Log.info("Got Q: " + quality);
		// blockSize is stored as a byte, and 80 still fits.
		blockSize = (byte) (size.width > 800 ? 80 : 40);
        Log.info("Got NFP: " + blockSize);
        fullBlockThreshold = (int) ((blockSize/2)*(blockSize/2)*0.9);
		Log.info("Got FFDP: " + fullBlockThreshold);
        
		// Calc encoded size.
		int encodedWidth = size.width;
		int encodedHeight = size.height;
		// Rounds each dimension up to a multiple of blockSize/2. For example, width 790 gives
		// blockSize 40 and step 20; 790 % 20 = 10, so the width becomes 20*(39+1) = 800.
		if (encodedWidth % (blockSize/2) != 0) {
			encodedWidth = (blockSize/2) * (encodedWidth / (blockSize/2) + 1); 
		}
		if (encodedHeight % (blockSize/2) != 0) {
			encodedHeight = (blockSize/2) * (encodedHeight / (blockSize/2) + 1); 
		}
		this.encodedSize = new Dimension(encodedWidth, encodedHeight);
		Log.info("Got EDS: " + encodedWidth + "x" + encodedHeight);
		
		// The resampler targets size, not encodedSize; scaleImage pads its result up to
		// encodedSize afterwards.
		this.scaler = new com.mortennobel.imagescaling.ResampleOp(size.width,size.height);
		Log.info("Got BRQ: " + BestZoomSettings.isBestZoomResize());

		// Falls back to the tmp-dir path unless setOutputFile was called before start.
		if (outputFile == null) {
			outputFile = CaptureTmpDir.fileFor(baseFileName);
		}

		CaptureTmpDir fileUtils = CaptureTmpDir.forPath(basePath);

		File previousOutputs = new File(fileUtils.getPath());
		// Every file the filter accepts in the capture tmp directory is deleted; a failed delete
		// is only logged.
		String[] oldEncoderFiles = previousOutputs.list(new NamePrefixFilter(this));
		if (oldEncoderFiles.length > 0) {
			for (String fileName : oldEncoderFiles) {
				String fullPath = fileUtils.getPath() + fileName;
				Log.info("Deleting prev encoder file: " + fullPath);
				File deletable = new File(fullPath);
				if (!deletable.delete()) {
					Log.info("Failed to delete prev encoder file: " + fullPath);
				}
			}
		}

		// Output goes to a .tmp sibling and reaches outputFile only through the rename in run().
		tmpFile = new File(outputFile.getPath() + ".tmp");
		try {
			output = new FileOutputStream(tmpFile);
		} catch (FileNotFoundException e) {
			throw new RuntimeException("Failed to get output stream for tmp file: " + tmpFile);
		}
		// Set before the thread starts so that the encoding loop is entered.
		running = true;
		encoderThread = new Thread(this);
		encoderThread.start();
	}

	@Override
	public AudioFormat getAudioFormat() {
		return this.audioFormat;
	}

	@Override
	public void setOutputFile(String newOutputFile) {
		outputFile = new File(newOutputFile);
	}

	public File getOutputFile() {
		return outputFile;
	}

	@Override
	public void stop() {
		// A second call, or a call before start, returns at once. Otherwise the flag is cleared
		// and ThreadUtils.join is called on the encoder thread.
		if (!running) return;
		running = false;
		ThreadUtils.join(encoderThread, "Encoder thread");
	}

	public void run() {
		long startMs = System.currentTimeMillis();
		boolean success = false;
		FrameSource2 reader = null, mouseReader = null, clickReader = null;

		try {
			Map<Long, String> segments = new TreeMap<Long, String>();
			MediaFrame carry = null;

			// mouseReader is still null here, so the source is always fetched.
			if (mouseReader == null) mouseReader = (FrameSource2) mouseSource.valueAt(0);

			if (audioStream != null && audioStream.available() > 0) {
				// Despite its name this holds bytes per millisecond, truncated to a whole number.
				// Conversion happens only when the format differs, the source rate is higher and
				// AudioSystem supports it.
				float audioBytesPerSecond = (int) (AudioFormats.getBytesPerMs(audioFormat));
				if (!TARGET_FORMAT.matches(audioFormat)) {
					if (audioFormat.getSampleRate() > TARGET_FORMAT.getSampleRate()) {
						Log.info("We would like to convert: " + audioFormat + " -> " + TARGET_FORMAT);
						if (AudioSystem.isConversionSupported(TARGET_FORMAT, audioFormat)) {
							Log.info("Ok converting!");
							AudioInputStream lah = new AudioInputStream(audioStream, audioFormat, AudioSystem.NOT_SPECIFIED);
							audioStream = AudioFormatConverter.convert(lah, TARGET_FORMAT);
							audioFormat = TARGET_FORMAT;
							audioBytesPerSecond = AudioFormats.getBytesPerMs(audioFormat);
						} else {
							Log.info("Unable to convert.");
						}
					} else {
						Log.info("Not converting since sample rate is already smaller: " + audioFormat + " -> " + TARGET_FORMAT);
					}
				}
				audioBytesPerMs = audioBytesPerSecond;
			}
			reader = (FrameSource2) scaledReader.valueAt(0);
			if (clickSource != null) clickReader = (FrameSource2) clickSource.valueAt(0);
			
			
			// Header layout: byte 8, audio flag, audio format if present, long start time, int
			// width, int height, byte blockSize.
			DataOutputStream out = new DataOutputStream(output);
			out.writeByte(8);

			out.flush();
			out.writeBoolean(audioFormat != null);

			out.flush();
			if (audioFormat != null) AudioFormats.writeFormat(out, audioFormat);

			out.writeLong(startTime);

			out.flush();
			out.writeInt(size.width);
			out.writeInt(size.height);

			out.flush();
			out.writeByte(blockSize);
			out.flush();

			// carry is always null, so each segment begins with the next frame from the source.
			while (running) {
				if (!encodeSegment(mouseReader, carry, audioStream, reader, clickReader, segments)) {
					break;
				}
				carry = null;
			}

			// If encoding was not stopped, write the output file.
			if (running) {
				// The index is an int count followed by a (start time, absolute offset) pair of
				// longs per segment. The TreeMap keeps the entries ordered by start time.
				out.writeInt(segments.size());
				// The first segment begins right after the index's 16 bytes per entry. With index
				// start P and two segments, the first offset is P+32.
				long cursor = output.getChannel().position() + (segments.size() * 8 * 2);
				for (Map.Entry<Long, String> entry : segments.entrySet()) {
					long startPosition = entry.getKey();
					String fileName = entry.getValue();

					out.writeLong(startPosition);
					out.writeLong(cursor);

					File f = new File(fileName);
					// Each segment occupies an 8-byte length plus the data file, then another
					// 8-byte length plus the .pp file.
					cursor += 8 + f.length();

					f = new File(fileName + ".pp");
					cursor += 8 + f.length();

				}
				out.flush();

				// The body writes the .pp table first and then the frame data, each with its long
				// length, and deletes both temporary files afterwards.
				for (Map.Entry<Long, String> entry : segments.entrySet()) {

					File f = new File(entry.getValue() + ".pp");
					FileInputStream fileIn = new FileInputStream(f);
					try {
						long size = f.length();
						out.writeLong(size);
						out.flush();
						copyBytes(fileIn, output, (int) size);
						output.flush();
					} finally {
						fileIn.close();
					}

					f = new File(entry.getValue());
					fileIn = new FileInputStream(f);
					try {
						long size = f.length();
						out.writeLong(size);
						out.flush();
						copyBytes(fileIn, output, (int) size);
						output.flush();
					} finally {
						fileIn.close();
					}
					f.delete();
					f = new File(entry.getValue() + ".pp");
					f.delete();
				}

				long endMs = System.currentTimeMillis();

				Log.info(comparisonCount + "/" + changedFrameCount + "/" + fullFrameCount + "/" + changedBlockCount + "/" + emptyFrameCount + " -- " + size.width + "x" + size.height + " -- " + tmpFile.length() + " -- " + (endMs - startMs));

				success = true;
			}
		} catch (Throwable e) {
			Log.error(e);
		} finally {

			if (mouseReader != null) mouseReader.close();
			try {
				if (audioStream != null) audioStream.close();
			} catch (IOException e) {
				Log.error(e);
			}
			if (reader != null) reader.close();
			if (clickReader != null) clickReader.close();
			try {
				output.close();
			} catch (IOException e) {
				Log.error(e);
			}
			if (success) {
				if (!tmpFile.renameTo(outputFile)) {
					Log.info("Failed to rename encode file. " + tmpFile + " -> " + outputFile);
				}
			}

			if (listener != null) {
				listener.onFinished(success);
			}

			Log.info("Encoder thread is exiting.");
		}
	}

	/**
	 * A scratch buffer for copyBytes, which runs only on the encoder thread.
	 */
	byte buf[] = new byte[4000];
	private InputStream audioStream;
	private com.mortennobel.imagescaling.ResampleOp scaler;
	private Rectangle cropRect;


	/**
	 * Copies at most byteCount bytes in chunks of up to 4000, stopping early without error if the
	 * stream ends.
	 */
	private void copyBytes(InputStream stream, OutputStream output, int byteCount) throws IOException {
		int soFar = byteCount;
		while (soFar > 0) {
			int numRead = stream.read(buf, 0, Math.min(soFar, buf.length));
			if (numRead == -1) break;
			output.write(buf, 0, numRead);
			soFar -= numRead;
		}
	}

	/**
	 * Compares two pixel arrays block by block over the (blockSize/2)² grid, collecting changed
	 * blocks in row order. It then writes either -1 and a full JPEG, or a count, the block
	 * coordinates and one JPEG strip. Passing the same array twice skips comparison and leaves no
	 * blocks.
	 */
	public void writeFrame(DataOutputStream out, FrameImageWriter writer, int blockWidth, int blockHeight, int data[], int prevData[], BufferedImage image, long position, List<SegmentInfo> chunks, CountingOutputStream countingStream, long startPosition) throws IOException {

		int imageWidth = image.getWidth();

		List<IntPair> blocks = new ArrayList<IntPair>();
		List<Integer> combineBlocks = new ArrayList<Integer>();

		IntPair lastBlock = null;

		int numBlocks = blockSize / 2;
		if (data != prevData) {
			for (int y = 0; y < numBlocks; y++) {
				for (int x = 0; x < numBlocks; x++) {
					if (blocksDiffer(data, prevData, x * blockWidth, y * blockHeight, blockWidth, blockHeight, imageWidth)) {

						// A run of adjacent blocks breaks when a new block is not directly right
						// of the previous one, or when the first block is not in column 0; the
						// previous index is then recorded (-1 if none). For blocks
						// (0,0),(1,0),(5,0), adding (5,0) records index 1.
						if ((lastBlock == null && x != 0) || (lastBlock != null && (lastBlock.second != y || lastBlock.first != x - 1))) {
							combineBlocks.add(blocks.size() - 1);
						}

						lastBlock = new IntPair(x, y);
						blocks.add(lastBlock);
						if (blocks.size() >= fullBlockThreshold) {
							// This leaves only the column loop; the row loop continues.
							break;
						}
					}
				}
			}
		}

		// Adds the whole grid each frame, changed or not.
		changedBlockCount += numBlocks * numBlocks;
		if (blocks.isEmpty()) {
			emptyFrameCount++;
		}

		if (blocks.size() >= fullBlockThreshold) {

			writeCount(out, -1);

			// A full frame starts a new index entry whose offset is the current uncompressed byte
			// count.
			chunks.add(new SegmentInfo(position, startPosition, countingStream.getCount()));
			writer.write(image, true);
			changedFrameCount += 100;
			fullFrameCount++;
		} else {
			changedFrameCount += blocks.size();

			// The uncompressed offset of this frame's count field; every changed block is mapped
			// to it in the index entry.
			long headerStart = countingStream.getCount();

			writeCount(out, blocks.size());

			// Never empty here, because encodeSegment adds an entry before its first writeFrame
			// call.
			SegmentInfo chunkFrame = chunks.get(chunks.size() - 1);

			if (blocks.size() > 0) {

				SegmentInfo frame = new SegmentInfo(position, startPosition, chunkFrame);
				chunks.add(frame);
				Graphics tmp;
				// The strip allows 4 extra pixels per break, room for the 2-pixel bleed on each
				// side of a gap.
				BufferedImage img = new BufferedImage(blocks.size() * blockWidth + (combineBlocks.size()) * 4, blockHeight, BufferedImage.TYPE_INT_RGB);
				tmp = img.getGraphics();
				for (IntPair s : blocks) {
					frame.entries.put(new IntPair(s.first, s.second), headerStart);
				}

				int counter = 0;
				int xpos = 0;
				for (IntPair s : blocks) {
					int x = s.first;
					int y = s.second;

					out.writeByte(x);
					out.writeByte(y);
					out.flush();

					int realX = x * blockWidth;
					int realWidth = blockWidth;

					// A block before a break widens 2 pixels rightwards unless it is in the last
					// column. A block after a break widens 2 pixels leftwards unless it is at x 0.
					// With blockWidth 40, block x=5 after a break copies from 198 with width 42.
					if (combineBlocks.contains(counter) && x < (blockSize / 2) - 1) {
						realWidth += 2;
					}
					if (combineBlocks.contains(counter - 1) && realX != 0) {
						realWidth += 2;
						realX -= 2;
					}
					tmp.drawImage(image.getSubimage(realX, y * blockHeight, realWidth, blockHeight), xpos, 0, null);
					xpos += realWidth;
					counter++;
				}

				tmp.dispose();
				writer.write(img, true);

			} else {
				// A frame with no changed blocks still gets an index entry referring to the last
				// entry, unless that entry already has this time.
				if (position != chunkFrame.startTime) {

					chunks.add(new SegmentInfo(position, startPosition, chunkFrame));

				}
			}
		}
	}

	private void writeCount(DataOutputStream out, int count) throws IOException {
		// With the 40 or 80 that start() picks, this is always a short, which holds both -1 and
		// counts up to 1600.
		if (blockSize > 20) {
			out.writeShort(count);
		} else {
			out.writeByte(count);
		}
		out.flush();
	}

	/**
	 * Returns at the first differing pixel. The index y*imageWidth+x assumes row-major arrays of
	 * width imageWidth, and comparisonCount grows by one per pixel checked.
	 */
	private boolean blocksDiffer(int imgData1[], int imgData2[], int offsetX, int offsetY, int width, int height, int imageWidth) {
		for (int x = offsetX; x < width + offsetX; x++) {
			for (int y = offsetY; y < height + offsetY; y++) {
				comparisonCount++;
				if (imgData1[imageWidth * y + x] != imgData2[imageWidth * y + x]) {
					return true;
				}
			}
		}
		return false;
	}

	
	/**
	 * Converts to INT_RGB so that getDataElements yields an int[]. When the dimensions differ from
	 * encodedSize, it scales to size either bilinearly or with the resampler, then places the
	 * result at the top-left of an encodedSize canvas, leaving any padding black.
	 */
	private BufferedImage scaleImage(BufferedImage image) {
		BufferedImage img = image;

		if (img.getType() != BufferedImage.TYPE_INT_RGB) {
			BufferedImage rgbImg = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
			rgbImg.getGraphics().drawImage(img, 0, 0, null);
			img = rgbImg;
		}

		if (img.getWidth() != encodedSize.width || img.getHeight() != encodedSize.height) {
			if (!BestZoomSettings.isBestZoomResize()) {
				BufferedImage scaled = new BufferedImage(this.encodedSize.width, encodedSize.height, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = scaled.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g.drawImage(img, 0, 0, this.size.width, this.size.height, null);
				g.dispose();
				return scaled;
			} else {
				BufferedImage scaled = img;
				scaled = scaler.filter(scaled, new BufferedImage(this.size.width, this.size.height, scaled.getType()));
				if(size.equals(encodedSize))
				{
					return scaled;
				}
				BufferedImage resized = new BufferedImage(encodedSize.width, encodedSize.height, BufferedImage.TYPE_INT_RGB);
				resized.getGraphics().drawImage(scaled, 0, 0, null);
				return resized;
			}
		}

		return img;
	}

	/**
	 * Returns false when there is no first frame or the source runs dry mid-segment. It returns
	 * true when the 20-second limit is reached or encoding is stopped.
	 */
	private boolean encodeSegment(FrameSource2 reader, MediaFrame firstFrame, InputStream audioStream, FrameSource2 cursorReader, FrameSource2 clickReader, Map<Long, String> segmentUrls) throws IOException {
		MediaFrame nextFrame = firstFrame != null ? firstFrame : reader.nextFrame();
		if (nextFrame == null) {
			return false;
		}
		boolean success = true;

		// File names are keyed by the first frame time, and leftovers with those names are deleted
		// first.
		File tmpSegmentFile = new File(outputFile.getPath() + "." + nextFrame.getTime() + ".tmp");
		File tmpSegmentPositionInfo = new File(tmpSegmentFile.getPath() + ".pp");
		File tmpSegmentPositionInfoTemp = new File(tmpSegmentFile.getPath() + ".pp.tmp");
		tmpSegmentFile.delete();
		tmpSegmentPositionInfo.delete();
		tmpSegmentPositionInfoTemp.delete();
		FileOutputStream segmentFileOut = new FileOutputStream(tmpSegmentFile);
		GZIPOutputStream outtmp = new GZIPOutputStream(segmentFileOut);
		CountingOutputStream countingStream = new CountingOutputStream(outtmp);
		segmentUrls.put(nextFrame.getTime(), tmpSegmentFile.getPath());

		DataOutputStream out = new DataOutputStream(countingStream);

		// Both writers append JPEGs to the same counting stream: frames at 0.85 quality, click
		// images at 0.75.
		FrameImageWriter writer = new FrameWriter(countingStream, quality, null, "jpeg");
		FrameImageWriter mouseWriter = new FrameWriter(countingStream, 0.75f, null, "jpeg");

		try {
			long startPosition = nextFrame.getTime();
			long time = startPosition;

			// The first frame is written as a full JPEG before any record. The first loop pass
			// then passes this same array twice, so it adds no blocks.
			BufferedImage prevImage = scaleImage((BufferedImage) nextFrame.getImage());

			int[] imageData = (int[]) prevImage.getRaster().getDataElements(0, 0, prevImage.getWidth(), prevImage.getHeight(), null);

			if (mouseScale == 0) {
				this.mouseScale = (float) size.width * 1.0f / (float) ((BufferedImage) nextFrame.getImage()).getWidth() * 1.0f;
				Log.info("Got Mouse scale: " + mouseScale);
			}

			List<SegmentInfo> chunks = new ArrayList<SegmentInfo>();

			writer.write(prevImage, true);

			// These divide exactly when the image is encodedSize, since encodedSize is a multiple
			// of blockSize/2.
			int blockWidth = prevImage.getWidth() / (blockSize / 2);
			int blockHeight = prevImage.getHeight() / (blockSize / 2);

			boolean skipped = false;
			while (running) {

				// Each record is a long time, the frame data, an int audio length with bytes, a
				// byte cursor count with events, and a byte click count with images.
				long startCursor = countingStream.getCount();

				if (chunks.isEmpty()) {
					chunks.add(new SegmentInfo(time, startCursor, 0));
				}
				out.writeLong(time);
				out.flush();
				// A TimedImageFrame reached without skipping reuses the previous image and data
				// instead of scaling a new one.
				boolean jpeg = (nextFrame instanceof TimedImageFrame && !skipped);
				BufferedImage image = (jpeg || (time == startPosition)) ? prevImage : scaleImage((BufferedImage) nextFrame.getImage());
				int[] newData = (jpeg || (time == startPosition)) ? imageData : (int[]) image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
				writeFrame(out, writer, blockWidth, blockHeight, imageData, newData, image, time, chunks, countingStream, startCursor);
				prevImage = image;
				imageData = newData;
				skipped = false;

				long timeDiff = time - lastPosition;

				if (audioFormat != null) {
					// Audio bytes equal bytes per ms times the elapsed gap, capped by what is
					// available. At 32 bytes per ms, a 333 ms gap gives 10656 bytes.
					int numBytes = (int) Math.min(audioBytesPerMs * timeDiff, audioStream.available());

					out.writeInt(numBytes);
					out.flush();
					copyBytes(audioStream, countingStream, numBytes);
				} else {
					out.writeInt(0);
					out.flush();
				}

				// Cursor events are read only when time advanced and any held event is due. Events
				// up to the frame time are collected, and the first later event is held back.
				if (cursorReader != null && timeDiff > 0 && (pendingMouse == null || pendingMouse.getTime() <= time)) {
					List<MediaFrame> curs = new ArrayList<MediaFrame>();
					if (pendingMouse != null) {
						curs.add(pendingMouse);
						pendingMouse = null;
					}
					MediaFrame event;

					while ((event = cursorReader.nextFrame()) != null) {
						if (event.getTime() > time) {
							pendingMouse = event;
							break;
						}
						curs.add(event);
						if (event.getTime() >= time) {
							break;
						}
					}
					// The cap of 127 keeps the count within a signed byte.
					if (curs.size() > 127) {

						Log.info("Too many mouse values to write at a time!!! (size: " + curs.size() + ")");
						curs = curs.subList(0, 127);
					}
					out.writeByte(curs.size());
					MouseEventWriter mouseEventWriter = new MouseEventWriter(out);
					for (MediaFrame c : curs) {
						((CapturedMouseEvent) c.getImage()).details = null;
						mouseEventWriter.onSegment(new MouseFrame(((CapturedMouseEvent) c.getImage()).scale(mouseScale), c.getTime()));
					}
				} else {
					out.writeByte(0);
					out.flush();
				}

				// Click frames due by now are read, keeping at most one per 100 ms after the last
				// kept frame, each scaled to the crop size.
				if (clickReader != null && timeDiff > 0) {
					List<TimedImage> frames = new ArrayList<TimedImage>();
					long lastTime = -1;
					long nextTime;
					while ((nextTime = clickReader.getNextTime()) <= time && nextTime != -1) {
						MediaFrame f = clickReader.nextFrame();
						if (f == null || f.getImage() == null) break;
						if (lastTime == -1 || (nextTime - lastTime) >= 100) {
							lastTime = nextTime;
							BufferedImage img = new BufferedImage(cropRect.width, cropRect.height, BufferedImage.TYPE_INT_RGB);
							Graphics2D gfx = img.createGraphics();
							gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
							gfx.drawImage((Image) f.getImage(), 0, 0, cropRect.width, cropRect.height, null);
							gfx.dispose();
							frames.add(new TimedImage(img, f.getTime()));
						}

					}
					// -1 marks that no frames were kept and the click source has no next time.
					if (frames.isEmpty()&& nextTime == -1) {
						out.writeByte(-1);
						out.flush();
					} else {
						out.writeByte(frames.size());
						out.flush();
					}
					if (!frames.isEmpty()) {
						for (MediaFrame f : frames) {
							out.writeShort(cropRect.x);
							out.writeShort(cropRect.y);
							out.writeLong(f.getTime());
							out.flush();
							mouseWriter.write((BufferedImage) f.getImage(), true);
						}
					}
				} else {
					out.writeByte(0);
					out.flush();
				}

				lastPosition = time;

				if (listener != null) {
					listener.onProgress(time);
				}

				// The frame that crosses 20000 ms past the segment start is still written before
				// the segment closes.
				if (time >= startPosition + 20000) {
					break;
				}

				// Seek to the next position in the video, with some bleed over, grab the image at that point and write to the stream.
				nextFrame = reader.nextFrame();
				
				boolean isAnimation =
						nextFrame instanceof LazyZoomedFrame && ((LazyZoomedFrame)nextFrame).isAnimating();
				int targetFps = isAnimation ? 5 : fps;

				// Frames before time - 100 + 1000/targetFps are dropped. At 3 fps that is time +
				// 233; while animating at 5 fps it is time + 100.
				while (reader.getNextTime() != -1 && time > 0 && nextFrame != null && nextFrame.getTime() < time - 100 + (1000 / targetFps)) {
					nextFrame = reader.nextFrame();
					skipped = true;

				}
				// An exhausted source finishes this segment and makes run() stop asking for more.
				if (nextFrame == null) {
					success = false;
					break;
				}
				if(nextFrame != null && (nextFrame.getTime() - time) > 500)
				{
					Log.info("Longish diff from last position: " + (nextFrame.getTime() - time) + " lastpos:" + time + " newpos:" + nextFrame.getTime());
				}
				time = nextFrame.getTime();
			}

			// The table is written as a count plus one entry per SegmentInfo into .pp.tmp, then
			// renamed to .pp.
			FileOutputStream ppTmp = new FileOutputStream(tmpSegmentPositionInfoTemp);

			GZIPOutputStream ppGzip = new GZIPOutputStream(ppTmp);
			DataOutputStream pp = new DataOutputStream(ppGzip);

			pp.writeInt(chunks.size());
			for (SegmentInfo c : chunks) {
				c.write(pp);
			}
			pp.close();
			tmpSegmentPositionInfoTemp.renameTo(tmpSegmentPositionInfo);

		} finally {
			// Both writers share countingStream, which wraps the gzip and file streams; closing it
			// finishes the compressed segment file.
			if (writer != null) {
				writer.close();
			}
			try {
				countingStream.close();
			} catch (IOException e) {
				Log.error(e);
			}
		}
		return success;
	}
}
