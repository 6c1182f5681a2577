/*
 * Reacts to changes of the title label's "text" property by having the TitledGridPanel re-check
 * whether the label should show.
 */
package com.lorromex.edit.overlay.editors.generic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TitleChangeListener implements PropertyChangeListener {

    final TitledGridPanel panel;

    TitleChangeListener(TitledGridPanel panel) {
        this.panel = panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        panel.updateTitleVisibility();
    }
}
