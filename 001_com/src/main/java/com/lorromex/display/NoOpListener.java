package com.lorromex.display;

/**
 * Every onToggle call is ignored, whether on or off.
 */
final class NoOpListener implements ToggleListener {
    // This is a no-op.
    @Override
	public void onToggle(boolean onOff) {

	}
}
