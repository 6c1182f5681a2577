/*
 * Relays drag events from frames to every listener registered on the owner. Locked frames are
 * skipped, and so are frames in the owner's exempt set while exemption is enabled. Each relay
 * loops over a copy of the listener list, so a listener can add or remove listeners during
 * dispatch without disturbing the loop.
 */
package com.lorromex.display;

import java.util.ArrayList;
import java.util.List;

class ListenerBroadcaster implements DraggableFrameListener {
	final CaptureFrame owner;

	ListenerBroadcaster(CaptureFrame owner) {
		this.owner = owner;
	}

	@Override
	public void onDragStarted(DraggableFrame frame, boolean major) {
		if (frame.isLocked())
			return;
		if (this.owner.exemptEnabled && this.owner.exemptFrames.contains(frame))
			return;
		List<DraggableFrameListener> listeners = new ArrayList<>(this.owner.listeners);
		for (DraggableFrameListener listener : listeners)
			listener.onDragStarted(frame, major);
	}

	@Override
	public void onDragUpdated(DraggableFrame frame, boolean major) {
		if (frame.isLocked())
			return;
		if (this.owner.exemptEnabled && this.owner.exemptFrames.contains(frame))
			return;
		List<DraggableFrameListener> listeners = new ArrayList<>(this.owner.listeners);
		for (DraggableFrameListener listener : listeners)
			listener.onDragUpdated(frame, major);
	}

	@Override
	public void onDragEnded(DraggableFrame frame, boolean major) {
		if (frame.isLocked())
			return;
		// This runs before the exemption check, so the pending frame is hidden and cleared at the
		// end of any unlocked drag, exempt frames included.
		if (this.owner.pendingFrame != null) {
			this.owner.pendingFrame.setVisible2(false);
			this.owner.pendingFrame = null;
		}
		if (this.owner.exemptEnabled && this.owner.exemptFrames.contains(frame))
			return;
		List<DraggableFrameListener> listeners = new ArrayList<>(this.owner.listeners);
		for (DraggableFrameListener listener : listeners)
			listener.onDragEnded(frame, major);
	}
}
