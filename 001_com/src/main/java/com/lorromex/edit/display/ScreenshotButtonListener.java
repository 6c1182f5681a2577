/*
 * Copies the overlay's frame to the clipboard as an image, then confirms the copy. It clears the
 * selected and highlighted overlays, calls onFrameShown, and crops the offscreen image to the
 * scaled bounds. It then restores both overlays and calls onFrameShown again.
 */
package com.lorromex.edit.display;

import com.lorromex.common.ClipboardUtil;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.accessibility.AccessibilityHelper;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.DisplayRegistration;
import com.lorromex.display.EditButton;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.Rectangle;

class ScreenshotButtonListener implements ActivationListener
{
	final OverlayPlayImageContainer overlay;
	final EditorDisplayProperties properties;
	final String key;
	/**
	 * Registration of the fallback tooltip; the DelayedHideTask is built with this listener so it
	 * can reach it.
	 */
	DisplayRegistration tooltipPopup;

	ScreenshotButtonListener(OverlayPlayImageContainer p,EditorDisplayProperties props_,String key_)
	{
		overlay=p;
		properties=props_;
		key=key_;
	}
	@Override
	public void onActivate(EditButton button_)
	{
		//copy screenshot to clipboard
		Overlay selOverlay=overlay.m_selectedOverlay;
		Overlay hlOverlay=overlay.m_highlightOverlay;
		// Both overlays are cleared before the refresh and crop, so the selection and highlight
		// are left out of the copied image.
		overlay.m_selectedOverlay=null;
		overlay.m_highlightOverlay=null;
		overlay.onFrameShown();
		Rectangle bounds=new Rectangle(overlay.getScaledBounds());
		ClipboardUtil.setClipboardImage(ImageUtils.cropImage(
				overlay.m_offScreen,bounds.x,bounds.y,
				bounds.width,bounds.height));
		// Both overlays are restored before the second refresh, so the decorations return on
		// screen.
		overlay.m_selectedOverlay=selOverlay;
		overlay.m_highlightOverlay=hlOverlay;
		overlay.onFrameShown();
		//then pop up confirmation
		if(!AccessibilityHelper.showConfirmation(
			properties,overlay.m_snapShotButton,key+".screenshot.taken"))
		{
			// The tooltip is shown only when showConfirmation returns false.
			tooltipPopup=Editor.getWindowManager().showTooltip(
				properties.formatText(key,"screenshot.taken.tooltip.html"),button_,
				null,100,null,new DelayedHideTask(this));
		}
	}
}
