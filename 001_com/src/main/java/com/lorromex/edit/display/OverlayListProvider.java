package com.lorromex.edit.display;

import java.util.List;

/**
 * Supplies a raw item list and a hook to rebuild it.
 */
public interface OverlayListProvider
{
	List getItems();

	void refresh();
}
