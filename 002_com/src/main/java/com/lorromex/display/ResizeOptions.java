package com.lorromex.display;

import java.util.List;

/**
 * A resize handle of a DraggableWindow: its direction picks the cursor; dragging it resizes the
 * primary items (ResizeHandle) and moves the secondary items (ResizeRectHandle).
 */
public class ResizeOptions {
	DraggableFrame.ResizeRect.Direction direction;
	List primaryItems;
	List secondaryItems;

	public ResizeOptions(DraggableFrame.ResizeRect.Direction direction, List primaryItems, List secondaryItems) {
		this.direction = direction;
		this.primaryItems = primaryItems;
		this.secondaryItems = secondaryItems;
	}
}
