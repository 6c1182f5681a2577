package com.lorromex.display;

import java.awt.Dimension;
import java.awt.event.InputEvent;

/**
 * A tool item under the name the script recorder and its bars use: its click goes to an
 * ActionHandler, and it is switched on and off as enabled.
 */
public class MediaItem extends ToolItem {

	public MediaItem(String name, DisplayProperties display) {
		super(name, display);
	}

	/** The handler hears each click of the enabled item. */
	public void setHandler(final ActionHandler handler) {
		setAction(new ItemAction() {
			@Override
			public boolean performAction(ToolItem item, InputEvent event) {
				handler.onAction(MediaItem.this);
				return true;
			}
		});
	}

	public void setEnabled(boolean enabled) {
		setDisabled(!enabled);
	}

	public boolean isHovered() {
		return getHovered();
	}

	public Dimension getSize() {
		return getItemSize();
	}

	public Dimension getDimensions() {
		return getItemSize();
	}

	/** The pointer within the item (kept inside it), as a slider is dragged. */
	public java.awt.Point getPosition() {
		return findPointer(true);
	}

	public String getId() {
		return getName();
	}

	public void setHighlighted(boolean highlighted) {
		setSelected(highlighted);
	}

	/** A click on the item from the code (no input event). */
	public void handleClick() {
		performAction((InputEvent) null);
	}
}
