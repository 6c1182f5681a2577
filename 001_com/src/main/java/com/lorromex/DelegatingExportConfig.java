package com.lorromex;

import java.awt.Dimension;

/**
 * Passes every call on to the delegate; subclasses replace what they change.
 */
public class DelegatingExportConfig implements ExportConfig {
	public ExportConfig delegate;

	public DelegatingExportConfig() {
	}

	public DelegatingExportConfig(ExportConfig delegate) {
		this.delegate = delegate;
	}

	public void setDelegate(ExportConfig delegate) {
		this.delegate = delegate;
	}

	public TimedValueSource getVideoProvider() {
		return delegate.getVideoProvider();
	}

	public TimedValueSource getAudioProvider() {
		return delegate.getAudioProvider();
	}

	public TimedValueSource getCursorProvider() {
		return delegate.getCursorProvider();
	}

	public TimedValueSource getOverlayProvider() {
		return delegate.getOverlayProvider();
	}

	public int getFrameRate() {
		return delegate.getFrameRate();
	}

	public boolean isPaused() {
		return delegate.isPaused();
	}

	public boolean isLooping() {
		return delegate.isLooping();
	}

	public long getDuration() {
		return delegate.getDuration();
	}

	public Dimension getSize() {
		return delegate.getSize();
	}
}
