package com.lorromex.display;

import java.util.List;

/**
 * Data source for a MenuControl.
 */
public interface MenuEntrySource {
    /**
     * Gets the entries for this menu data source.
     */
    List getEntries();
}
