package com.lorromex.editor.body;

import com.lorromex.editor.gui.HtmlView;

class EditListRefresher implements Runnable {
	@Override
	public void run() {
		int numComponents = body.entriesView.getEditList().getComponentCount();

		// An empty list gets a placeholder row that depends on whether overlays or edits are
		// shown.
		if (numComponents == 0) {
			if (!body.showingOverlays)
				body.entriesView.getEditList().add(new HtmlView("No Edits")
					.getPanel());
			else 
				body.entriesView.getEditList().add(new HtmlView("No Overlays")
					.getPanel());
		}
		else {
			if (!body.showingOverlays) {
				// In edits mode, the first entry is refreshed and its text updated on every run.
				EditBody.refreshEntry(body, (ToolEntry) body.entries.get(0),
					false, true);
				((ToolEntry) body.entries.get(0)).panel.updateText();
			}
	
			if (body.visibleCount > 0) {
				// The visible rows change by at most one per run. A row is added only when entries
				// holds at least visibleCount items.
				if (numComponents > body.visibleCount) {
					body.entriesView.getEditList().remove(body.visibleCount);
				}
				else if (numComponents < body.visibleCount && body.entries.size() >= body.visibleCount) {
					EditBody.refreshEntry(body, (ToolEntry) body.entries.get(body.visibleCount - 1),
							body.showingOverlays, false);
					body.entriesView.getEditList().add(((ToolEntry) body.entries.get(body.visibleCount - 1)).panel.getPanel());
				}
			}
		}
		
		body.contentPanel.revalidate();
		body.contentPanel.repaint();
	}

    EditListRefresher(EditBody editbody) {
        body = editbody;
    }

    final EditBody body;
}
