/*
 * While the mouse is over a tray action label, this shows a detail tooltip, and it removes the
 * tooltip when the mouse leaves. The text comes from a property template filled with the entry's
 * ID, truncated name, logo, formatted date and localized action type. For local shots that are not
 * uploads, it also shows the given pane during the hover.
 */
package com.lorromex.tray.components;

import com.lorromex.common.FormUtils;
import com.lorromex.common.NullMouseListener;
import com.lorromex.common.StackPane;
import com.lorromex.common.UploadVendor;
import com.lorromex.tray.information.LocalShotInfo;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class HoverTooltip extends NullMouseListener {
	/**
	 * Handle returned by showDetailWindow; it is null when no detail window is open, so exit only
	 * hides a window that was actually shown.
	 */
	private Object tooltip;
	final StackPane pane;
	final TrayActionLabel label;

	 HoverTooltip(final TrayActionLabel label, final StackPane pane) {
		this.label = label;
		this.pane = pane;
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		if (!label.trayUi.isTooltipSuppressed()) {
			final UploadVendor vendor = label.information.getUploadVendor();
			// Entries that are not uploads use the label's default logo instead of a vendor logo.
			final String logoFile = vendor != UploadVendor.NOT_AN_UPLOAD ? vendor.getLogoFile() : label.getDefaultLogoFile();
			// Names are cut to name.maxLen characters, or to 128 when that property is missing.
			final int nameMaxLen = label.trayDisplayProperties.getInt("tray.ui.actionLabels.details", "name.maxLen", 128);
			final String displayName = FormUtils.truncate(label.information.getKey(), nameMaxLen);
			
			final String tooltipTxt = label.trayDisplayProperties.getTextOr(label.propertyType, "hover.tooltip", FormUtils.mapOf("ID",
					label.information.getTime() + "-" + label.information.getName(),
					"REPLACE_NAME", displayName,
					"REPLACE_LOGO_FILE", logoFile,
					"REPLACE_DATE_TIME", TrayActionLabel.dateTimeFormat.format(label.information.getDate()),
					"REPLACE_ACTION_TYPE", label.trayDisplayProperties.getTextOr("tray.ui.actionLabels.actionType", label.getHistoryActionType().name(),
							FormUtils.mapOf("REPLACE_VENDOR_NAME", vendor.getName()))));
			// Placing the window needs the panel's screen location, so no tooltip is shown while
			// the panel is not showing.
			if (label.topCardLayoutPanel.isShowing()) {
				tooltip = label.trayUi.showDetailWindow(tooltipTxt, new Rectangle(label.topCardLayoutPanel.getLocationOnScreen(), label.topCardLayoutPanel.getSize()));
			}
			if ((label.information instanceof LocalShotInfo) && !label.information.isUpload()) {
				pane.setVisible(true);
			}
		}
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		if (null != tooltip) {
			label.trayUi.hideDetailWindow(tooltip);
			tooltip = null;
		}
		if ((label.information instanceof LocalShotInfo) && !label.information.isUpload()) {
			pane.setVisible(false);
		}
	}
}
