package com.lorromex;

/**
 * A recording that its holders keep one reference to while the recording behind it is swapped,
 * e.g. when a playback is rendered again.
 */
public class SwitchableResult extends PanelSpec {
	public SwitchableResult(CaptureResult source) {
		super(source);
	}

	public void setSource(CaptureResult source) {
		this.source = source;
	}
}
