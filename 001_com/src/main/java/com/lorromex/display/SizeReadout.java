/*
 * Drag listener that shows the capture size as "width x height" in the owner's main window, placed
 * inside the handle being dragged. Only major drags have any effect. On start, the text is set,
 * the window is sized to the tool item and shown, and during updates it is hidden. On end, the
 * text, size and position are refreshed and the window is repainted, but it is not made visible
 * here.
 */
package com.lorromex.display;

import com.lorromex.common.PlatformUtils;
import java.awt.Dimension;
import java.awt.Point;

class SizeReadout implements DraggableFrameListener {
	final CaptureFrame owner;
	final ToolItem sizeSource;
	final int margin;
	/**
	 * On macOS this flips at each drag end, so the window width alternates between one and two
	 * pixels wider. Two consecutive ends with the same text therefore never set the same width.
	 */
	boolean sizeToggle;

	SizeReadout(CaptureFrame owner, ToolItem sizeSource, int margin) {
		this.owner = owner;
		this.sizeSource = sizeSource;
		this.margin = margin;
		this.sizeToggle = false;
	}

	@Override
	public void onDragStarted(DraggableFrame frame, boolean major) {
		if (!major)
			return;
		Dimension size = this.owner.getCaptureSize();
		this.sizeSource.setText(new String[] { size.width + " x " + size.height });
		this.owner.mainWindow.setSize3(this.sizeSource.getSize3());
		this.owner.mainWindow.setLocation3(positionFor(frame));
		this.owner.mainWindow.setVisible2(true);
	}

	@Override
	public void onDragEnded(DraggableFrame frame, boolean major) {
		if (!major)
			return;
		Dimension value = this.owner.getCaptureSize();
		this.sizeSource.setText(new String[] { value.width + " x " + value.height });
		// The size is copied so that the width adjustment below does not change the tool item's
		// own Dimension.
		Dimension size = new Dimension(this.sizeSource.getSize3());
		if (PlatformUtils.isMac()) {
			size.width += this.sizeToggle ? 1 : 2;
			this.sizeToggle = !this.sizeToggle;
		}
		this.owner.mainWindow.setSize3(size);
		this.owner.mainWindow.setLocation3(positionFor(frame));
		this.owner.mainWindow.repaintWindow();
	}

	@Override
	public void onDragUpdated(DraggableFrame frame, boolean major) {
		if (!major)
			return;
		this.owner.mainWindow.setVisible2(false);
	}

	// Places the readout inside the corner or edge of the handle being dragged.
	private Point positionFor(DraggableFrame source) {
		Point location = source.getLocation3();
		Dimension frameSize = source.getSize2();
		Dimension readoutSize = this.owner.mainWindow.getSize2();
		// Each corner case moves the readout in from the handle's edges by margin. Example: a
		// top-right handle at x 500, width 40, with a readout 120 wide and margin 4 gives x = 500
		// - 120 + 40 - 4 = 416.
		if (source == this.owner.topLeft) {
			return new Point(
					location.x + this.margin, location.y + this.margin);
		} else if (source == this.owner.topRight) {
			return new Point(
					location.x - readoutSize.width + frameSize.width - this.margin,
					location.y + this.margin);
		} else if (source == this.owner.bottomRight) {
			return new Point(
					location.x - readoutSize.width + frameSize.width - this.margin,
					location.y + frameSize.height - readoutSize.height - this.margin);
		} else if (source == this.owner.bottomLeft) {
			return new Point(
					location.x + this.margin,
					location.y + frameSize.height - readoutSize.height - this.margin);
		} else if (source == this.owner.topCenter) {
			// Edge handles centre the readout along the handle's own edge and keep the margin on
			// the other axis.
			return new Point(
					location.x + frameSize.width / 2 - readoutSize.width / 2,
					location.y + this.margin);
		} else if (source == this.owner.middleRight) {
			return new Point(
					location.x - readoutSize.width + frameSize.width - this.margin,
					location.y + frameSize.height / 2 - readoutSize.height / 2);
		} else if (source == this.owner.bottomCenter) {
			return new Point(
					location.x + frameSize.width / 2 - readoutSize.width / 2,
					location.y + frameSize.height - readoutSize.height - this.margin);
		} else if (source == this.owner.middleLeft) {
			return new Point(
					location.x + this.margin,
					location.y + frameSize.height / 2 - readoutSize.height / 2);
		}
		// Any other frame gets its own location unchanged.
		return source.getLocation3();
	}
}
