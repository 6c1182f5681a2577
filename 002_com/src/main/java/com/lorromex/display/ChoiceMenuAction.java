/*
 * Popup that lists each key, preselects the key whose mapped value equals the controller's current
 * zoom selection, and on a pick writes that key's mapped value back to the zoom selector, relabels
 * the anchor item and refreshes the controls panel.
 */
package com.lorromex.display;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/*
 * <p>
 * Menu that selects one of a fixed set of values.
 * </p>
 */
class ChoiceMenuAction extends AbstractOverlayTool {

	ChoiceMenuAction(PlayerControlsController controller, ButtonItem anchor, List keys, Map labels, ButtonItem item) {
		super(controller, anchor);
		this.controller = controller;
		this.keys = keys;
		values = labels;
		this.item = item;
	}

	protected void initOverlay(OverlayPopupMenu menu) {
		for (Iterator it = keys.iterator(); it.hasNext();) {
			String key = (String) it.next();
			// Every entry gets a null value, so handleOverlayEvent labels the item with the key
			// itself.
			menu.addItem(key, null);
		}

		String cur = controller.zoomSelector.getSelected();
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Entry cand = (Entry) it.next();
			if (((String) cand.getValue()).equals(cur))
				menu.selectItem((String) cand.getKey());
		}

	}

	protected void handleOverlayEvent(OverlayPopupMenu frame, String key, Object value) {
		// A key absent from the map passes null to the zoom selector.
		String val = (String) values.get(key);
		controller.zoomSelector.setSelected(val);
		item.layoutText(new String[] { value == null ? key : value.toString() });
		controller.controlsPanel.refresh();
	}

	final List keys;
	final Map values;
	final ButtonItem item;
	final PlayerControlsController controller;
}
