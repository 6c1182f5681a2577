package com.lorromex;

import com.lorromex.common.SpanHolder;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.File;

/**
 * Ordered by start only, so a TreeSet keeps just the first of two parts with equal starts.
 */
public class VideoFileParts$Part extends SpanHolder implements Comparable {

	private String m_name;
	private TmpDir m_tmpDir;
	private Dimension m_resizeSize;
	private long m_totalDuration;
	
	VideoFileParts$Part(long startTimeMS, long lengthMS, Dimension resizeSize, long totalDuration, String name, TmpDir tmpDir) {
		super(startTimeMS, lengthMS);
		m_name = name;
		m_tmpDir = tmpDir;
		m_resizeSize = resizeSize;
		m_totalDuration = totalDuration;
	}
	
	public int compareByStart(VideoFileParts$Part b) {
		return Long.compare(getStartMS(), b.getStartMS());
	}

	@Override
	public long getLengthMS() {
		// An unknown length is filled lazily from the file's video info, using its getStartTime(),
		// and cached.
		if (m_lenMS == -1) {
			m_lenMS = FileVideoUtils.readVideoInfo(getFile()).getStartTime();				
		}
		return m_lenMS;
	}

	public Dimension getResizeSize() {
		return m_resizeSize;
	}
	
	public long getTotalDuration() {
		return m_totalDuration;
	}
	
	public File getFile() {
		// Parts from parsePart(String) have no TmpDir, so calling this on them throws
		// NullPointerException.
		return m_tmpDir.getFile(m_name);
	}
	
	public String getBaseName() {
		// Splits at the first ".ms", while parsePart reads from the last one.
		return m_name.split("\\.ms")[0];
	}


	@Override
	public int compareTo(Object o) {
		return compareByStart((VideoFileParts$Part) o);
	}

	void setLengthMS(long lengthMS) {
		m_lenMS = lengthMS;
	}
}
