/*
 * Describes a video stored as part files in a TmpDir. Each file name encodes the part's start in
 * milliseconds and, optionally, its length, resize size and total duration. buildPartName writes
 * these names and parsePart reads them back into Part objects. An instance holds a list of names
 * and parses them lazily, once, in getParts into a set ordered by start. Missing lengths are
 * filled from the next part's start, and parts whose total duration conflicts with the first one
 * are dropped. getTotalDuration and findPart both build on that set.
 */
package com.lorromex;

import com.lorromex.common.SpanHolder;

import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class VideoFileParts {
	
	private TmpDir dir;
	private List partNames;
	private SortedSet sortedParts;
	private long totalDuration = -1;
	private VideoFileParts.Part lastPart;

	/**
	 * These overloads pass -1 and null, which buildPartName leaves out of the name.
	 */
	public static File partFile(TmpDir dir, String baseName, long startMS) {
		return partFile(dir, baseName, startMS, -1, -1);
	}

	public static File partFile(TmpDir dir, String baseName, long startMS, long lengthMS, long totalDurationMS) {
		return partFile(dir, baseName, startMS, lengthMS, totalDurationMS, null);
	}

	public static File partFile(TmpDir dir, String baseName, long startMS, long lengthMS, long totalDurationMS, Dimension resizeSize) {
		return dir.getVideoFile(buildPartName(baseName, startMS, lengthMS, totalDurationMS, resizeSize));
	}

	public static VideoFileParts.Part parsePart(String name) {
		return parsePart(null, name);
	}

	/**
	 * Only the text after the last ".ms" is split on dots, and each token is read by its prefix.
	 * For "clip.ms000001500.l2000.r640x360" this gives start 1500, length 2000, resize 640x360,
	 * and total -1. Tokens that are absent keep -1 or null.
	 */
	public static VideoFileParts.Part parsePart(TmpDir dir, String name) {
		long startMS = -1;
		long lengthMS = -1;
		long totalDurationMS = -1;
		Dimension resizeSize = null;
		try { 
			int i = name.lastIndexOf(".ms");
			String[] subParts = name.substring(i+1).split("\\.");
			for(String str:subParts) {
				if(str.startsWith("ms"))
					startMS = Long.valueOf(str.substring(2));
				else if(str.startsWith("l"))
					lengthMS = Long.valueOf(str.substring(1));
				else if(str.startsWith("t")) // total
					totalDurationMS = Long.valueOf(str.substring(1));
				else if(str.startsWith("r")) { // resize
					String[] s = str.substring(1).split("x");
					resizeSize = new Dimension(Integer.valueOf(s[0]), Integer.valueOf(s[1]));
				}
			}
		} catch(Exception e) {
			// Any bad number or malformed resize is rethrown unchecked, with the name in the
			// message.
			throw new RuntimeException("Failed to parse name: "+name, e);
		}
		return new VideoFileParts.Part(startMS, lengthMS, resizeSize, totalDurationMS, name, dir);
	}

	private static String buildPartName(String baseName, long startMS, long lengthMS, long totalDurationMS, Dimension resizeSize) {
		// The start is zero-padded to nine digits. Then come length, resize and total, each only
		// when set. Base "clip", start 1500, length 2000 and total 60000 give
		// "clip.ms000001500.l2000.t60000".
		String fName = baseName+".ms"+String.format("%09d", startMS);
		if(lengthMS > 0)
			fName += ".l"+lengthMS;
		if(resizeSize != null)
			fName += ".r"+resizeSize.width+"x"+resizeSize.height;
		if(totalDurationMS > 0)
			fName += ".t"+totalDurationMS;
		return fName;
	}

	/**
	 * Has no TmpDir and no names, so getParts yields an empty set.
	 */
	public static VideoFileParts emptyParts() {
		return new VideoFileParts(null, Collections.emptyList());
	}
	
	
	public VideoFileParts(TmpDir dir, String baseName) {
		// Uses the names that dir.listFiles returns for the prefix baseName + ".ms".
		this(dir, dir.listFiles(baseName + ".ms"));
	}


	public VideoFileParts(TmpDir dir, List fileNames) {
		this.dir = dir;
		this.partNames = fileNames;
	}
	
	public boolean hasParts() {
		return !partNames.isEmpty();
	}

	/**
	 * Scans parts in start order and returns the first whose contains3 accepts startMS, or null.
	 */
	public VideoFileParts.Part findPart(long startMS) {
		Iterator pi = getParts().iterator();
		while (pi.hasNext()) {
			VideoFileParts.Part p = (VideoFileParts.Part) pi.next();
			if (p.contains3(startMS))
				return p;
		}
		return null;
	}

	/**
	 * The result is cached after the first call. Later changes to the name list are not seen.
	 */
	public SortedSet getParts() {
		if (sortedParts != null)
			return sortedParts;
		sortedParts = new TreeSet();
		lastPart = null;
		Iterator li = partNames.iterator();
		while (li.hasNext()) {
			VideoFileParts.Part part = parsePart(dir, (String) li.next());
			if(part.getTotalDuration() != -1) {
				// A part with no total (-1) is always kept. A part whose total differs from the
				// first total seen is skipped with a warning.
				if(totalDuration != -1 && totalDuration != part.getTotalDuration()) {
					Logger3.warn("Found different total duration so ignoring part! (current: "+totalDuration+" new: "+part.getTotalDuration()+")");
					continue;
				}
				totalDuration = part.getTotalDuration();
			}
			// The fill-in uses the previous name in list order. It gives true span lengths only
			// when names are listed by ascending start. With starts 0 and 5000, the first part
			// gets length 5000, while the last part keeps -1.
			if (lastPart != null && lastPart.getLengthMS() == -1) {
				long newLengthMS = part.getStartMS() - lastPart.getStartMS();
				lastPart.setLengthMS(newLengthMS);
			}
			lastPart = part;
			// The set orders by start through compareTo. A second part with an already-present
			// start compares equal and is not added.
			sortedParts.add(part);
		}
		return sortedParts;
	}

	public long getTotalDuration() {
		if (totalDuration != -1)
			return totalDuration;
		SortedSet parts = getParts();
		// getParts may have set the total from the names, so it is checked again. Otherwise the
		// end of the last part by start is used.
		if(totalDuration == -1)
			totalDuration = ((VideoFileParts.Part) parts.last()).getEnd2();
		return totalDuration;
	}

    public static class Part extends SpanHolder implements Comparable {

    	private String m_name;
    	private TmpDir m_tmpDir;
    	private Dimension m_resizeSize;
    	private long m_totalDuration;

    	Part(long startTimeMS, long lengthMS, Dimension resizeSize, long totalDuration, String name, TmpDir tmpDir) {
    		super(startTimeMS, lengthMS);
    		m_name = name;
    		m_tmpDir = tmpDir;
    		m_resizeSize = resizeSize;
    		m_totalDuration = totalDuration;
    	}

    	public int compareByStart(VideoFileParts.Part b) {
    		return Long.compare(getStartMS(), b.getStartMS());
    	}

    	@Override
    	public long getLengthMS() {
    		// The length is read from the part file only once, then cached. This needs a part
    		// built with a TmpDir, since getFile uses it.
    		if (m_lenMS == -1) {
    			m_lenMS = FileVideoUtils.readVideoInfo(getFile()).getStartTime();				
    		}
    		return m_lenMS;
    	}

    	/** The length as getLengthMS gives it, so the part's end counts a length read from its file. */
    	@Override
    	public long getEnd() {
    		return getLengthMS();
    	}

    	public Dimension getResizeSize() {
    		return m_resizeSize;
    	}

    	/** The same as getLengthMS. */
    	public long getDurationMs() {
    		return getLengthMS();
    	}

    	public long getTotalDuration() {
    		return m_totalDuration;
    	}

    	public File getFile() {
    		return m_tmpDir.getFile(m_name);
    	}

    	public String getBaseName() {
    		// Returns the text before the first ".ms". For example, "clip.ms000001500.l2000" gives
    		// "clip".
    		return m_name.split("\\.ms")[0];
    	}


    	@Override
    	public int compareTo(Object o) {
    		return compareByStart((VideoFileParts.Part) o);
    	}

    	/**
    	 * Package-private so that getParts can fill in lengths derived from the next part's start.
    	 */
    	void setLengthMS(long lengthMS) {
    		m_lenMS = lengthMS;
    	}
    }
}
