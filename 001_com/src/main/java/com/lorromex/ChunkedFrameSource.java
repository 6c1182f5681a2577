package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays a recording with its hold chunks inserted. A hold chunk is stored under
 * getHoldBaseName(name, pos), where pos is the hold's start on the timeline with holds; its
 * mouse file runs until the hold's end. Outside the chunks the frames come from the base source,
 * opened at the original time and re-timed by the hold time before them.
 */
public class ChunkedFrameSource implements FrameSource2 {
	private static final String HOLD_SUFFIX = "-hold";
	/** Names whose chunk lists may be cached; an editor that records holds removes its name. */
	private static final Set cachePrefixes = ConcurrentHashMap.newKeySet();
	private static final Map chunkCache = new ConcurrentHashMap();

	private final TimedValueSource base;
	private final ChunkOpener opener;
	private final String name;
	private final List<ChunkInfo> chunks;
	/** Index of the next chunk to play, or of the chunk playing. */
	private int chunkIndex;
	/** Hold time before the current base stream. */
	private long offsetMS;
	private FrameSource2 current;
	private boolean inChunk;

	public ChunkedFrameSource(TimedValueSource base, ChunkOpener opener, TmpDir dir, String name, long startMS) {
		this.base = base;
		this.opener = opener;
		this.name = name;
		this.chunks = listChunks(dir, name);
		long held = 0;
		int i = 0;
		for (; i < chunks.size(); i++) {
			ChunkInfo chunk = chunks.get(i);
			if (startMS < chunk.startTime)
				break;
			if (startMS < chunk.startTime + chunk.length) {
				// Starting inside a hold
				chunkIndex = i;
				offsetMS = held;
				openChunk(chunk, startMS);
				return;
			}
			held += chunk.length;
		}
		chunkIndex = i;
		offsetMS = held;
		openBase(startMS - held);
	}

	private long origStart(ChunkInfo chunk) {
		return chunk.startTime - offsetMS;
	}

	private void openChunk(ChunkInfo chunk, long pos) {
		if (opener instanceof SeekableChunkOpener)
			((SeekableChunkOpener) opener).seekTo(origStart(chunk));
		current = opener.openChunk(chunk.name, pos);
		inChunk = true;
	}

	private void openBase(long origMS) {
		current = (FrameSource2) base.valueAt(origMS);
		inChunk = false;
	}

	/**
	 * Switches from the base stream to the next chunk when the base reaches it or runs out, and
	 * from a finished chunk back to the base stream at the chunk's original position.
	 */
	private void advance() {
		while (true) {
			long next = current.peekTimestamp();
			if (inChunk) {
				if (next != -1)
					return;
				ChunkInfo chunk = chunks.get(chunkIndex);
				long orig = origStart(chunk);
				current.close();
				offsetMS += chunk.length;
				chunkIndex++;
				openBase(orig);
			} else {
				if (chunkIndex >= chunks.size())
					return;
				ChunkInfo chunk = chunks.get(chunkIndex);
				if (next != -1 && next < origStart(chunk))
					return;
				current.close();
				openChunk(chunk, chunk.startTime);
			}
		}
	}

	@Override
	public long peekTimestamp() {
		advance();
		long next = current.peekTimestamp();
		if (next == -1 || inChunk)
			return next;
		return next + offsetMS;
	}

	@Override
	public TimedValue nextFrame() {
		advance();
		TimedValue frame = current.nextFrame();
		if (frame == null || inChunk || offsetMS == 0)
			return frame;
		return frame.withTime(frame.getTime() + offsetMS);
	}

	@Override
	public void close() {
		current.close();
	}

	public String toString() {
		return "ChunkedFrameSource{" + name + " chunks: " + chunks.size() + "}";
	}

	/** The name of a new hold; the recording's cached chunk list is dropped, since it grows. */
	public static String getHoldBaseName(String name, long holdPos) {
		chunkCache.remove(name);
		return name + HOLD_SUFFIX + holdPos;
	}

	/**
	 * The hold chunks of a recording, ordered by start.
	 */
	public static List<ChunkInfo> listChunks(TmpDir dir, String name) {
		List<ChunkInfo> cached = (List<ChunkInfo>) chunkCache.get(name);
		if (cached != null)
			return cached;
		String prefix = name + HOLD_SUFFIX;
		List<ChunkInfo> chunks = new ArrayList<ChunkInfo>();
		for (String chunkName : (List<String>) dir.listNames(prefix, ".m", true)) {
			long start;
			try {
				start = Long.parseLong(chunkName.substring(prefix.length()));
			} catch (NumberFormatException e) {
				continue; // Another recording's name that only starts the same way
			}
			long length = Math.max(0, MouseFileReader.findLastTime(dir, chunkName) - start);
			chunks.add(new ChunkInfo(chunkName, start, length));
		}
		Collections.sort(chunks, new ChunkStartComparator());
		chunks = Collections.unmodifiableList(chunks);
		if (cachePrefixes.contains(name))
			chunkCache.put(name, chunks);
		return chunks;
	}

	public static List chunkNames(TmpDir dir, String name) {
		List names = new ArrayList();
		for (ChunkInfo chunk : listChunks(dir, name))
			names.add(chunk.name);
		return names;
	}

	public static String firstChunkName(TmpDir dir, String name) {
		List<ChunkInfo> chunks = listChunks(dir, name);
		return chunks.isEmpty() ? null : chunks.get(0).name;
	}

	/** Total hold time of a recording. */
	public static long totalSize(TmpDir dir, String name) {
		long total = 0;
		for (ChunkInfo chunk : listChunks(dir, name))
			total += chunk.length;
		return total;
	}

	public static long getTotalHoldMS(TmpDir dir, String name) {
		return totalSize(dir, name);
	}

	/**
	 * Maps a time of the original recording to the timeline with holds. A hold at the time
	 * comes before it.
	 */
	public static long sizeAdjustedBy(TmpDir dir, String name, long origMS) {
		long held = 0;
		for (ChunkInfo chunk : listChunks(dir, name)) {
			if (chunk.startTime - held > origMS)
				break;
			held += chunk.length;
		}
		return origMS + held;
	}

	public static long addHolds(TmpDir dir, String name, long origMS) {
		return sizeAdjustedBy(dir, name, origMS);
	}

	/**
	 * Maps a time of the timeline with holds to the original recording. A time inside a hold
	 * maps to where the hold began.
	 */
	public static long sizeAfterOffset(TmpDir dir, String name, long ms) {
		long held = 0;
		for (ChunkInfo chunk : listChunks(dir, name)) {
			if (ms < chunk.startTime)
				break;
			if (ms < chunk.startTime + chunk.length)
				return chunk.startTime - held;
			held += chunk.length;
		}
		return ms - held;
	}

	public static long removeHolds(TmpDir dir, String name, long ms) {
		return sizeAfterOffset(dir, name, ms);
	}

	/**
	 * Drops the holds from the position on; a hold running over it is cut there.
	 */
	public static void truncate(TmpDir dir, String name, long pos) {
		List<ChunkInfo> chunks = listChunks(dir, name);
		chunkCache.remove(name);
		for (ChunkInfo chunk : chunks) {
			if (chunk.startTime >= pos) {
				dir.clearPrefix(chunk.name);
			} else if (chunk.startTime + chunk.length > pos) {
				try {
					MouseFileReader.truncateAfter(dir, chunk.name, pos);
				} catch (IOException e) {
					Logger3.logError("Failed to truncate hold: " + chunk.name, e);
				}
			}
		}
	}

	public static void clearChunks(TmpDir dir, String name) {
		List<ChunkInfo> chunks = listChunks(dir, name);
		chunkCache.remove(name);
		for (ChunkInfo chunk : chunks)
			dir.clearPrefix(chunk.name);
	}

	public static void addCachePrefix(String name) {
		cachePrefixes.add(name);
	}

	public static void removeCachePrefix(String name) {
		cachePrefixes.remove(name);
		chunkCache.remove(name);
	}
}
