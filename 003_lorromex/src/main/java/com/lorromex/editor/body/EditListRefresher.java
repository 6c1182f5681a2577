/*
 * Reconciles the history panel with the body's entry list. An empty panel gets a placeholder.
 * Otherwise the panel is trimmed or extended by one entry toward visibleCount. The body panel is
 * then revalidated and repainted.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.gui.HtmlView;

class EditListRefresher implements Runnable {
	@Override
	public void run() {
		int numComponents = body.toolbar.getHistoryPanel().getComponentCount();

		// The placeholder text depends on showingOverlays.
		if (numComponents == 0) {
			if (!body.showingOverlays)
				body.toolbar.getHistoryPanel().add(new HtmlView("No Edits")
					.getPanel());
			else 
				body.toolbar.getHistoryPanel().add(new HtmlView("No Overlays")
					.getPanel());
		}
		else {
			if (!body.showingOverlays && body.entries.size() > 0) {
				// In edits mode, the first entry, if any, is refreshed and its text updated on every run.
				body.updateEntryHtml(body.entries.get(0),
					false, true);
				body.entries.get(0).panel.updateText();
			}
	
			// Each run moves the panel at most one component toward visibleCount. For example, 5
			// components with visibleCount 3 removes index 3 and leaves 4, so a later run is
			// needed to reach 3.
			if (body.visibleCount > 0) {
				if (numComponents > body.visibleCount) {
					body.toolbar.getHistoryPanel().remove(body.visibleCount);
				}
				else if (numComponents < body.visibleCount && body.entries.size() >= body.visibleCount) {
					body.updateEntryHtml(body.entries.get(body.visibleCount - 1),
							body.showingOverlays, false);
					body.toolbar.getHistoryPanel().add(body.entries.get(body.visibleCount - 1).panel.getPanel());
				}
			}
		}
		
		body.panel.revalidate();
		body.panel.repaint();
	}

    EditListRefresher(EditBody editBody) {
        body = editBody;
    }

    final EditBody body;
}
