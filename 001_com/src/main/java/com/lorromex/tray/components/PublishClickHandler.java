/*
 * Opens a sharing panel in a new tray window centered on the activated button. The panel is built
 * from the editor's display properties for the somUpload action type and from the label's key and
 * link. Tooltips are disabled while the panel is open. PublishCloseCallback turns them back on
 * after the window closes, and PublishListener hides the tray window once an entry is chosen.
 */
package com.lorromex.tray.components;

import com.lorromex.common.FormUtils;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.display.ToolTipService;
import com.lorromex.edit.publish.PublishType;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.SharingPanelBuilder;
import com.lorromex.tray.TrayDisplayProperties;
import com.lorromex.tray.TrayWindow;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class PublishClickHandler implements ActivationListener {
	final TrayActionLabel label;

	 PublishClickHandler(final TrayActionLabel label) {
		this.label = label;
	}

	@Override
	public void onActivate(final EditButton btn) {
		final String shouldUpdateLocation = PublishType.somUpload.getActionType();
		final EditorDisplayProperties properties = Editor.getDisplayProperties();
		
		// The target URL text comes from the publish-history-entry template, with TARGET mapped to
		// the label's link.
		final String targetUrl = properties.getTextOr("publish-history-entry", shouldUpdateLocation + ".targeturl", "TARGET", FormUtils.mapOf("TARGET", label.information.getLink()));
		
		final JComponent component = new SharingPanelBuilder(properties, shouldUpdateLocation, label.information.getKey(), targetUrl).createPanel(
				new PublishListener(this));
		final TrayWindow window = new TrayWindow(null, TrayDisplayProperties.scheduleLoadComplete(), null, component, SwingUtilities.windowForComponent(label), true, true, null, new PublishCloseCallback(this));
		// Tooltips stay disabled while the sharing panel is open; re-enabled after it closes
		ToolTipService.getInstance().setDisabled(true);
		label.addGlassPaneListeners(new Component[] { component }, window);
		final Rectangle screenBounds = btn.getScreenBounds();
		// For example, a button at x 100 with width 40 gives click_x 120. A popup 200 wide then
		// gets x 20, so its center sits on the button's center.
		final int click_x = (int) (screenBounds.x + (screenBounds.getWidth() / 2.0));
		final int click_y = (int) (screenBounds.y + (screenBounds.getHeight() / 2.0));
		// center the popup component on the button
		final Rectangle popupBounds = component.getBounds();
		// If the component has no size yet, the window's corner lands on the button's center
		// instead.
		final int x = (int) (click_x - (popupBounds.getWidth() / 2.0));
		final int y = (int) (click_y - (popupBounds.getHeight() / 2.0));
		window.setLocation(x, y);
		window.showWindow();
	}
}
