/*
 * Adapts the script body to PlayerControl: play, seek, time conversion and speed go to the body,
 * and several members are empty or return fixed answers. A position listener is stored on the
 * body, and selection moves act on the ValueStore behind the given TimeSpan.
 */
package com.lorromex.editor.body;

import com.lorromex.common.TimeSpan;
import com.lorromex.common.ValueSink;
import com.lorromex.display.ToolItem;
import com.lorromex.edit.ItemDescriptor;
import com.lorromex.edit.PlayerControl;
import com.lorromex.edit.ValueStore;
import com.lorromex.editor.Editor;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

class ScriptBodyEditListener implements PlayerControl {
	final Edit2ScriptBody body;

	ScriptBodyEditListener(Edit2ScriptBody body) {
		this.body = body;
	}

	@Override
	public void addListener(ValueSink sink) {
		// The sink replaces positionTracker, so only the latest listener is kept.
		body.positionTracker = sink;
	}

	@Override
	public void play() {
		body.play();
	}

	@Override
	public void pause() {
		// Pause here only hides the tooltip.
		body.hideTooltip();
	}

	@Override
	public void seek(long position, boolean align) {
		body.seekTo(position, align);
	}

	@Override
	public long toFrameTime(long time) {
		return body.editSession.convertTime(time);
	}

	@Override
	public boolean moveSelection(TimeSpan current, long position, long duration, boolean expand) {
		// The span must be a ValueStore, or the cast throws ClassCastException.
		ValueStore store = (ValueStore) current;
		return store.applyRange(position, duration, expand);
	}

	@Override
	public void selectItem(TimeSpan item) {
		// Selecting an item moves it to the current playhead with zero duration and no expansion.
		moveSelection(item, body.position, 0L, false);
	}

	@Override
	public void handleKey(KeyEvent event) {
		// Consumed events are ignored. Escape while playing is consumed and hides
		// the tooltip.
		if (event.isConsumed()) {
		}
		else if ((!body.isPlaying()) || event.getKeyCode() != KeyEvent.VK_ESCAPE) {
		}
		else {
			// Consuming the Escape event keeps later handlers from acting on it.
			event.consume();
			body.hideTooltip();
		}
	}

	@Override
	public BufferedImage getFrame() {
		return Editor.getBackgroundImage();
	}

	@Override
	public boolean isPlaying() {
		// Always reports not playing, whatever the body's own state.
		return false;
	}

	@Override
	public void reset() {
	}

	@Override
	public void addItem(ItemDescriptor descriptor) {
	}

	@Override
	public void setItemBounds(ToolItem item, Rectangle bounds) {
	}

	@Override
	public float getSpeed() {
		return body.playSpeed;
	}

	@Override
	public void setSpeed(float speed, boolean sync) {
		// The sync flag reaches setPlaySpeed inverted.
		body.setPlaySpeed(speed, !sync);
	}
}
