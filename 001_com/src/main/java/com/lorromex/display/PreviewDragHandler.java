/*
 * Listens to drags of the capture frame. On a drag start it records the frame's bounds and hides
 * the preview; on the first update after that it moves the preview by as much as the frame moved
 * and shows it again. Updates after the first are ignored because the update clears the dragging
 * flag. While capturing, the reshow is deferred through refreshPending, which the frame source
 * acts on.
 */
package com.lorromex.display;

import com.lorromex.common.DelayedRunner;
import com.lorromex.common.PlatformUtils;

import java.awt.Point;
import java.awt.Rectangle;

class PreviewDragHandler extends NoOpFrameListener {

	PreviewDragHandler(PreviewWindow after) {
		preview = after;
	}

	@Override
	public void onDragStarted(DraggableFrame frame, boolean isMac) {
		if (preview.disabled)
			return;
		if (preview.hasImage()) {
			if (preview.target.isRegionMode())
				startBounds = preview.target.getCaptureBounds();
		}
		if (preview.followFrame && !preview.target.isRegionMode())
			startFrameBounds = preview.target.getFrameBounds();
		dragging = true;
		wasVisible = preview.isWindowVisible();
		if (wasVisible) {
			preview.setVisible2(false);
		}
	}

	@Override
	public void onDragUpdated(DraggableFrame frame, boolean isMac) {
		if (preview.disabled)
			return;
		if (!dragging)
			return;
		dragging = false;
		if (startBounds != null) {
			Rectangle targetBounds = preview.target.getCaptureBounds();
			if (isMac) {
				preview.snapToCorner(startBounds, targetBounds);
			}
			else {
				// With the region moved from x=100 to x=150, corner.x is -50, and moveTo subtracts
				// it, so the preview moves right by 50.
				Point corner = new Point(-(targetBounds.x - startBounds.x),
						-(targetBounds.y - startBounds.y));
				preview.moveTo(corner);
			}
			startBounds = null;
		}
		else if (!preview.target.isRegionMode() && preview.followFrame) {
			Rectangle targetBounds = new Rectangle(preview.target.getFrameBounds());
			preview.snapToCorner(startFrameBounds, targetBounds);
		}
		if (!preview.isCapturing()) {
			if (wasVisible && PlatformUtils.isMac())
				DelayedRunner.runAfterDelay(200, new DelayedShowTask(this));
			else if (wasVisible)
				preview.setVisible2(true);
		}
		else if (wasVisible) {
			preview.refreshPending = true;
			wasVisible = false;
		}
	}

	Rectangle startBounds, startFrameBounds;
	boolean dragging, wasVisible;
	final PreviewWindow preview;
}
