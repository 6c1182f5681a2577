package com.lorromex.display;

/**
 * Forwards to another {@code DraggableFrameListener} and then relays on to own methods.
 * This class is provided as an alternative to implementing {@code DraggableFrameListener} directly so that an
 * extending class can choose not to override inapplicable methods.
 */
public class ChainedFrameListener implements DraggableFrameListener {

	/**
	 * May be null; forwarding is then skipped and only the hook runs.
	 */
	DraggableFrameListener delegate;

	public ChainedFrameListener(DraggableFrameListener delegate) {
		this.delegate = delegate;
	}

	/**
	 * These are final so that a subclass cannot skip delegation; the delegate always runs before
	 * the matching after-hook.
	 */
	@Override
	public final void onDragStarted(DraggableFrame view, boolean dropped) {
		if (delegate != null) {
			delegate.onDragStarted(view, dropped);
		}
		afterFrameShown(view, dropped);
	}

	@Override
	public final void onDragEnded(DraggableFrame view, boolean dropped) {
		if (delegate != null) {
			delegate.onDragEnded(view, dropped);
		}
		afterFrameResized(view, dropped);
	}

	@Override
	public final void onDragUpdated(DraggableFrame view, boolean dropped) {
		if (delegate != null) {
			delegate.onDragUpdated(view, dropped);
		}
		afterFrameMoved(view, dropped);
	}

	/**
	 * Called by relaying {@code onDragStarted()} method.
	 */
	public void afterFrameShown(DraggableFrame view, boolean dropped) {
		
	}

	/**
	 * Called by relaying {@code onDragEnded()} method.
	 */
	public void afterFrameResized(DraggableFrame view, boolean dropped) {
		
	}

	/**
	 * Called by relaying {@code onDragUpdated()} method.
	 */
	public void afterFrameMoved(DraggableFrame view, boolean dropped) {
		
	}
	
}
