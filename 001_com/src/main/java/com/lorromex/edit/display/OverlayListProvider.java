package com.lorromex.edit.display;

import java.util.List;

/**
 * Supplies a raw item list and a hook to rebuild it.
 */
public interface OverlayListProvider
{
	List getItems();

	void refresh();

	// Called when the zoom view is scrolled, scaled or toggled; providers that keep controls
	// over the view override it.
	default void zoomViewChanged() {
	}
}
