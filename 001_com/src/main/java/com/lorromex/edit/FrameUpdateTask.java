/*
 * Applies a new playback position to the edit controls reached through the PlaybackListener: it
 * stores the time and keeps the zoom window on it. It then sends the time to every registered
 * ValueSink and repaints the panel and the zoom scroll bar. When the display is not playing, the
 * window moves only if the time changed and fell outside the view. While playing, it follows the
 * time only while autoScroll is on and the scroll bar is not being dragged.
 */
package com.lorromex.edit;

import com.lorromex.common.ValueSink;
import com.lorromex.display.ScreencastFrameDisplay;

import java.util.Iterator;

class FrameUpdateTask
	implements Runnable {
	final PlaybackListener owner;
	final long position;

	FrameUpdateTask(PlaybackListener owner1, long position1) {
		this.owner = owner1;
		this.position = position1;
	}

	@Override
	public void run() {
		// Compared before the store below, so changed tells whether this task moved the time at
		// all.
		boolean changed = this.owner.owner.currentTime != this.position;
		this.owner.owner.currentTime = this.position;
		boolean offScreen = this.owner.owner.frameDisplay.getState() != ScreencastFrameDisplay.State.play;
		// isOff holds only when zoomed and the time lies outside viewStart to viewStart plus
		// visibleSpan, both ends counted as inside; with viewStart 1000 and visibleSpan 500, 1500
		// is not off but 1501 is.
		boolean isOff = this.owner.owner.isZoomed() && (this.owner.owner.currentTime < this.owner.owner.viewStart || this.owner.owner.currentTime > this.owner.owner.viewStart + this.owner.owner.visibleSpan);
		if ( offScreen ) {
			if ( isOff && changed ) {
				this.owner.owner.setZoomWindow( true, this.owner.owner.currentTime );
			}
		} else {
			// Here the upper end is excluded: at time 1500 with viewStart 1000 and span 500,
			// autoScroll is not switched on and, since isOff is false, the window does not move.
			if ( this.owner.owner.currentTime >= this.owner.owner.viewStart && this.owner.owner.currentTime < this.owner.owner.viewStart + this.owner.owner.visibleSpan && !this.owner.owner.zoomScrollBar.getValueIsAdjusting() ) {
				this.owner.owner.autoScroll = true;
			}

			// Dragging the scroll bar blocks both steps, so a user scrolling away during playback
			// is not pulled back until the drag ends.
			if ( (this.owner.owner.autoScroll && !this.owner.owner.zoomScrollBar.getValueIsAdjusting()) && isOff ) {
				this.owner.owner.setZoomWindow( false, this.owner.owner.currentTime );
			}
		}

		// Listeners are read while holding the owner's lock, so code that adds or removes under
		// the same lock cannot change the list mid-loop.
		synchronized( this.owner.owner ) {
			Iterator listenerIter = this.owner.owner.listeners.iterator();

			while ( listenerIter.hasNext() ) {
				ValueSink l = (ValueSink)listenerIter.next();
				l.onLongValue( this.owner.owner.currentTime );
			}
		}

		this.owner.owner.controlsPanel.refreshDisplay();
		this.owner.owner.zoomScrollBar.repaint();
	}
}
