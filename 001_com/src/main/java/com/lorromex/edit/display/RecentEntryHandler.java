package com.lorromex.edit.display;

import com.lorromex.common.Analytics;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * Activation listener that handles selection of a recent entry button and records analytics.
 */
class RecentEntryHandler implements ActivationListener {
    /** The recent list entry associated with this button */
    final RecentListDir.Entry entry;
    /** Label used to classify analytics events */
    final String label;
    /** Chooser owning the recent list entries */
    final ChooseSource source;

    RecentEntryHandler(ChooseSource source, RecentListDir.Entry entry, String label){
        this.source = source;
        this.entry = entry;
        this.label = label;
    }

    @Override
    public void onActivate(EditButton button) {
        // Selection is handled before tracking. The event records the entry name under Id and its
        // path under Name.
        source.onEntrySelected(entry);
        Analytics.track("AppChooseSourceRecentChoose", "Type", label, "Id", entry.getName(), "Name", entry.getPath());
    }
}
