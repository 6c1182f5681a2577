/*
 * Looks up the sort combo box among the HTML components and attaches an OptionSelectListener to
 * it. If the box is not found, it logs a warning and attaches nothing.
 */
package com.lorromex.editor.body;

import com.lorromex.common.HtmlUtils;
import com.lorromex.common.Log;

import javax.swing.JComboBox;

class SortBoxInitializer implements Runnable {
    SortBoxInitializer(ScriptsBody p) { this.body = p; }

    public void run() {
        JComboBox sort = (JComboBox) HtmlUtils.getComponents().get("sort"); 

        if (sort == null) {
            Log.warn("Failed to get sort select box.");
            return;
        }
        sort.addActionListener(new OptionSelectListener(this, sort));
    }

    final ScriptsBody body;
}
