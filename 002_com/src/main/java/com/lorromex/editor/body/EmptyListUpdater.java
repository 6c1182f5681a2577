/*
 * Refreshes the edit list panel after a change. An empty list gets a placeholder, No Edits or No
 * Overlays depending on the mode. Otherwise, outside overlay mode, the first entry's HTML is
 * rebuilt. The panel is then revalidated and repainted.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.gui.HtmlPanel;

class EmptyListUpdater implements Runnable {
    EmptyListUpdater(EditBody editBody) { this.body = editBody; }

    public void run() {
        if (this.body.toolbar.getListPanel().getComponentCount() == 0) {
            if (!this.body.overlayMode) {
                this.body.toolbar.getListPanel().add(new HtmlPanel("No Edits").getPanel());
            } else {
                this.body.toolbar.getListPanel().add(new HtmlPanel("No Overlays").getPanel());
            }
        } else if (!this.body.overlayMode && this.body.entries.size() > 0) {
            this.body.updateEntryHtml(this.body.entries.get(0), false, true);
            this.body.entries.get(0).panel.refresh();
        }
        this.body.panel.revalidate();
        this.body.panel.repaint();
    }

    final EditBody body;
}
