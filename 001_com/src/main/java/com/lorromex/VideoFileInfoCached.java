package com.lorromex;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * A serializable snapshot of another VideoInfo, copied once at construction. Each field holds what
 * the matching getter of the source returned, e.g. m_videoType holds getPath(); the field names do
 * not describe the values.
 */
public class VideoFileInfoCached implements VideoInfo, Serializable {

	private static final long serialVersionUID = 1L;
	private String m_videoType;
	private String m_audioType;
	private Dimension m_size;
	private Dimension m_readSize;
	private long m_durationMS;
	private long m_lastVideoFrameMS;
	private boolean m_hasAudio;
	private String m_toString;
	
	public VideoFileInfoCached(VideoInfo cod) {
		m_videoType = cod.getPath();
		m_audioType = cod.getName();
		m_size = new Dimension(cod.getSize());
		m_readSize = new Dimension(cod.getPreviewSize());
		m_durationMS = cod.getStartTime();
		m_lastVideoFrameMS = cod.getEndTime();
		m_hasAudio = cod.isComplete();
		m_toString = cod.toString();
	}

	@Override
	public String getPath() {
		return m_videoType;
	}

	@Override
	public String getName() {
		return m_audioType;
	}

	@Override
	public Dimension getSize() {
		return m_size;
	}

	@Override
	public Dimension getPreviewSize() {
		if(m_readSize == null)
			return m_size; // fall back to the full size when no read size is stored
		return m_readSize;
	}

	@Override
	public long getStartTime() {
		return m_durationMS;
	}

	@Override
	public long getEndTime() {
		// Falls back to the start time when no positive end time was stored.
		return m_lastVideoFrameMS > 0 ? m_lastVideoFrameMS : m_durationMS;
	}

	@Override
	public boolean isComplete() {
		return m_hasAudio;
	}

	@Override
	public String toString() {
		return m_toString;
	}
}
