/*
 * Reads video size, codec tokens and duration of a media file, either from a native decoder when
 * one is available or by running an FFmpeg process and parsing its text output. probe caches
 * results per file version; on the FFmpeg path it runs a header-only pass and, if no Duration line
 * appears, a second pass that streams the whole file so progress time stamps give the length. This
 * object is registered as the worker's stream handler, so handle accumulates the text in output
 * and every getter parses that text with regular expressions.
 */
package com.lorromex;

import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;
import com.lorromex.common.ProgressListener;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegMediaProbe extends FFmpegWorker
		implements InputStreamHandler, VideoInfo {
	private String output = "";
	private File file;
	private boolean webm;

	/**
	 * Returns null when no WxH follows a Video: token.
	 */
	public static Dimension quoteIfSpaced(String output) {
		// Takes the first WxH after "Video:"; a rotate tag of 90 or
		// 270 swaps width and height.
		Pattern p = Pattern.compile("Video: .*?, (\\d+)x(\\d+)", Pattern.MULTILINE);
		Matcher m = p.matcher(output);
		Dimension size = null;
		if ((m.find()) && (m.groupCount() == 2)) {
			int w = Integer.valueOf(m.group(1)).intValue();
			int h = Integer.valueOf(m.group(2)).intValue();
			size = new Dimension(w, h);
		}
		Pattern p2 = Pattern.compile("rotate\\s+:\\s+(\\d+)", Pattern.MULTILINE);
		Matcher m2 = p2.matcher(output);
		if ((m2.find()) && (m2.groupCount()==1)) {
			int degrees = Integer.valueOf(m2.group(1));
			if ((degrees == 90) || (degrees == 270))
				size = new Dimension(size.height, size.width);
		}
		return size;
	}

	private static Map cache = new HashMap();

	public static synchronized VideoInfo probe(File file)
			throws IOException, InterruptedException {
		// Path, modification time and length form the key, so a rewritten file is probed again
		// while an unchanged one reuses the earlier result.
		String key = file.getPath() + "-" + file.lastModified() + "-" + file.length();
		if (cache.containsKey(key)) return (VideoInfo) cache.get(key);

		VideoInfo res;
		if (DecodeVideoReader.isNativeAvailable()) {
			res = DecodeVideoReader.openDecoder(file);
		}
		else {
			FFmpegMediaProbe probe = new FFmpegMediaProbe(file);
			probe.runEncode();
			// The second pass forces webm mode, whose arguments copy streams to a null output so
			// the whole file is read and time= progress appears.
			if ((!probe.isWebm()) && (!probe.hasDuration())) {
				probe = new FFmpegMediaProbe(file, true);
				probe.runEncode();
			}

			res = probe;
		}
		cache.put(key, res);
		return res;
	}

	private FFmpegMediaProbe(File file) {
		this(file, file.getPath().toLowerCase().endsWith("webm"));
	}

	private FFmpegMediaProbe(File file, boolean webm) {
		super(file);
		this.file = file;
		this.webm = webm;
		setAudioHandler(this);
	}

	private boolean isWebm() {
		return this.webm;
	}

	@Override
	protected String[] getExtraArgs() {
		if (isWebm()) {
			// Stream copy into FFmpeg's null muxer reads every packet without writing a file; the
			// plain form only opens the input.
			return new String[] { "-i", this.file.getPath(), "-vcodec", "copy", "-acodec", "copy", "-f", "null", "-" };
		}
		return new String[] { "-i", this.file.getPath() };
	}

	@Override
	public String getPath() {
		// Returns the first space-delimited token after 'Video: ' with commas removed, e.g. 'h264'
		// from 'Video: h264 (High), ...'.
		Pattern p = Pattern.compile("Video: (.*?) ", Pattern.MULTILINE);
		Matcher m = p.matcher(this.output);
		return ((m.find()) && (m.groupCount() == 1)) ? m.group(1).replace(",", "") : null;
	}

	private String videoInfo() {
		Pattern p = Pattern.compile("Video: (.*)", Pattern.MULTILINE);
		Matcher m = p.matcher(this.output);
		return ((m.find()) && (m.groupCount() == 1)) ? m.group(1) : null;
	}

	@Override
	public String getName() {
		// Same extraction as getPath, applied to the first 'Audio: ' entry.
		Pattern p = Pattern.compile("Audio: (.*?) ", Pattern.MULTILINE);
		Matcher m = p.matcher(this.output);
		return ((m.find()) && (m.groupCount() == 1)) ? m.group(1).replace(",", "") : null;
	}

	private String audioInfo() {
		Pattern p = Pattern.compile("Audio: (.*)", Pattern.MULTILINE);
		Matcher m = p.matcher(this.output);
		return ((m.find()) && (m.groupCount() == 1)) ? m.group(1) : null;
	}

	@Override
	public Dimension getPreviewSize() {
		Dimension size = quoteIfSpaced(this.output);
		if (size != null) return size;
		throw new RuntimeException("Failed to find size in output: " + this.output);
	}

	@Override
	public Dimension getSize() {
		Dimension size = new Dimension(getPreviewSize());
		// Odd dimensions drop by one, e.g. 1281x721 becomes 1280x720; getPreviewSize keeps the raw
		// values.
		if (size.width % 2 != 0)
			size.width -= 1;
		if (size.height % 2 != 0)
			size.height -= 1;
		return size;
	}

	@Override
	public long getStartTime() {
		// Both start and end report the file's duration in milliseconds, taken from progress lines
		// in webm mode and from the header otherwise.
		return isWebm() ? durationFromProgress() : durationFromSummary();
	}

	@Override
	public long getEndTime() {
		return getStartTime();
	}

	private boolean hasDuration() {
		Pattern p = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+)\\.(\\d+),", Pattern.MULTILINE);
		Matcher m = p.matcher(this.output);
		return ((m.find()) && (m.groupCount() == 4));
	}

	private long durationFromSummary() {
		Pattern p = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+)\\.(\\d+),", Pattern.MULTILINE);
		Matcher m = p.matcher(this.output);
		if ((m.find()) && (m.groupCount() == 4)) {
			// E.g. 'Duration: 00:01:02.50,' gives 0 + 60000 + 2500 = 62500 ms before frame
			// rounding.
			int ms = Integer.valueOf(m.group(1)).intValue() * 60 * 60 * 1000
					+ Integer.valueOf(m.group(2)).intValue() * 60 * 1000
					+ (int) (Float.valueOf(m.group(3) + "." + m.group(4)).floatValue() * 1000.0F);
			return AnimationUtils.roundUpToFrame(ms, false, AppConstants.frameRate);
		}
		throw new RuntimeException("Failed to find duration in summary output: " + this.output);
	}

	

	private long durationFromProgress() {
		// The search begins at the last ' time=' so the final progress value wins; without one,
		// lastIndexOf gives -1 and the search starts at 0.
		int txtAt = this.output.lastIndexOf(" time=");
		Pattern p = Pattern.compile(" time=(\\d+):(\\d+):(\\d+)\\.(\\d+) ",Pattern.MULTILINE);
		Matcher m = p.matcher(this.output.substring(Math.max(txtAt, 0)));
		if ((m.find()) && (m.groupCount() == 4)) {
			int ms = Integer.valueOf(m.group(1)).intValue() * 60 * 60 * 1000
					+ Integer.valueOf(m.group(2)).intValue() * 60 * 1000
					+ (int) (Float.valueOf(m.group(3) + "." + m.group(4)).floatValue() * 1000.0F);
			return AnimationUtils.roundUpToFrame(ms, false, AppConstants.frameRate);
		}
		throw new RuntimeException("Failed to find duration in walking output: " + this.output);
	}

	@Override
	public boolean isComplete() {
		// True once an audio token can be parsed from the output.
		return getName() != null;
	}

	@Override
	public String toString() {
		return "Video: " + videoInfo() + "\nAudio: " + audioInfo();
	}

	@Override
	public boolean handle(InputStream input, ProgressListener listener) {
		try {
			byte[] buffer = new byte[10240];
			 
            int bytesRead;
			while ((bytesRead = input.read(buffer)) > 0) {
				this.output = (this.output + new String(buffer, 0, bytesRead));
				// Removes text from '[null ' through the next newline after every chunk,
				// re-scanning the whole text, so a line split across reads is removed once its
				// newline arrives.
				this.output = this.output.replaceAll("(?is)\\[null .*?\\n", "");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
			}
		// Reading stops when read returns 0 or -1.
		return false;
	}
}
