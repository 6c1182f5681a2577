package com.lorromex.display;

import com.lorromex.Native;

/**
 * Webcam picker of the control bar: "none" and every webcam the system reports, the open one
 * marked; the entries show the names. Picking one opens it; picking "none" closes the webcam.
 */
class WebCamMenu extends RegionSelector {
	final ControlFrame controlFrame;

	WebCamMenu(ControlFrame controlFrame, ToolItem item) {
		super(controlFrame, item);
		this.controlFrame = controlFrame;
	}

	@Override
	protected void onSelectionOpened(ItemMenu itemMenu) {
		String noneKey = controlFrame.display.getTextOr(item.getName() + ".none", "None");
		itemMenu.addItem(noneKey, Integer.valueOf(controlFrame.getNoWebCamIndex()));
		if (controlFrame.webCamIndex == -1) {
			itemMenu.selectItem(noneKey);
		}
		String[] names = Native.getWebCamNames();
		for (int i = 0; i < names.length; i++) {
			String key = names[i];
			itemMenu.addItem(key, Integer.valueOf(i));
			if (i == controlFrame.webCamIndex) {
				itemMenu.selectItem(key);
			}
		}
	}

	@Override
	protected void onSelectionResult(ItemMenu itemMenu, String key, Object value) {
		int index = ((Integer) value).intValue();
		String[] names = Native.getWebCamNames();
		controlFrame.selectWebCam(index, index >= 0 && index < names.length ? names[index] : null, false);
		controlFrame.renderControls();
		controlFrame.draggableFrame.repaintWindow();
	}
}
