package com.lorromex.doc;

import com.lorromex.common.HyperlinkDispatcher;
import com.lorromex.common.MarkPositions;
import com.lorromex.display.ItemSource;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * The buttons the player shows on a page mark of the document view: edit the page and remove it.
 * Each is an image whose address is also its link.
 */
class MarkerMenuProvider implements ItemSource {
	final DocViewTask task;

	MarkerMenuProvider(DocViewTask task) {
		this.task = task;
	}

	private String editImage() {
		return task.display.getOptionalString("docviewer.marker", "edit.image");
	}

	private String removeImage() {
		return task.display.getOptionalString("docviewer.marker", "remove.image");
	}

	@Override
	public List getItems() {
		List items = new ArrayList();
		if (editImage() != null)
			items.add(editImage());
		if (removeImage() != null)
			items.add(removeImage());
		return items;
	}

	/** Acts on the page mark at the play head. */
	@Override
	public HyperlinkDispatcher getSelectedItem() {
		return new HyperlinkDispatcher() {
			@Override
			protected void onLinkActivated(Component context, String link) {
				MarkPositions.Mark mark = task.marks.findAt(task.player.getPositionMs());
				if (mark == null)
					return;
				if (link.equals(editImage()))
					task.editPage(mark);
				else if (link.equals(removeImage()))
					task.removePage(mark);
			}
		};
	}
}
