/*
 * A tray window used as a popup menu. While it is open it listens to the global tooltip service
 * and to key events. The constructor registers both listeners and closeWindow removes them, so
 * closing through closeWindow keeps the global tooltip service from holding this menu. showAt
 * positions the window so it stays within the right and bottom edges of its screen, then shows it.
 */
package com.lorromex.tray.components;

import com.lorromex.common.ActionCallback;
import com.lorromex.display.ToolTipService;
import com.lorromex.tray.TrayDisplayProperties;
import com.lorromex.tray.TrayWindow;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyListener;

import javax.swing.JComponent;

/**
 * The tray popup menu
 */
public class TrayPopupMenu extends TrayWindow {
	/**
	 * One instance is kept so the same object can be removed from the global tooltip listeners
	 * later.
	 */
	private Runnable onShownGlobalListener = new TrayPopupMenuDismissRunnable(this);
	private KeyListener keyListener;

	/**
	 * The tray popup menu
	 * 
	 * @param graphicsConfiguration
	 * @param trayDisplayProperties
	 * @param trayDisplayPropertiesSubType
	 * @param jComponent
	 * @param parent
	 * @param isAnimationEnabled
	 * @param isDecorationDraggable
	 * @param windowHiddenCallback
	 * @param windowShownCallback
	 */
	public TrayPopupMenu(GraphicsConfiguration graphicsConfiguration, TrayDisplayProperties trayDisplayProperties, String trayDisplayPropertiesSubType, JComponent jComponent, Window parent, boolean isAnimationEnabled, boolean isDecorationDraggable, ActionCallback windowHiddenCallback, ActionCallback windowShownCallback) {
		super(graphicsConfiguration, trayDisplayProperties, trayDisplayPropertiesSubType, jComponent, parent, isAnimationEnabled, isDecorationDraggable, windowHiddenCallback, windowShownCallback);

		ToolTipService.addGlobalShowListener(this.onShownGlobalListener);
		this.keyListener = new TrayPopupMenuKeyListener(this);
		this.addKeyListener(this.keyListener);
	}
	
	/**
	 * Shows the window
	 * 
	 * @param x
	 * @param y
	 */
	public void showAt(int x, int y) {
		// The clamp uses the window's current size, so with zero width or height no shift happens.
		Rectangle screenBounds = this.getGraphicsConfiguration().getBounds();
		Rectangle windowBounds = this.getBounds();

		int windowX = x;
		int windowY = y;

		// The window is shifted left by any overflow past the screen's right edge. For example,
		// with screen x 0, width 1920, window width 300 and x 1800, the overflow is 180 and
		// windowX becomes 1620.
		if (x + windowBounds.width > (screenBounds.x + screenBounds.width)) {
			windowX = windowX - ((x + windowBounds.width) - (screenBounds.x + screenBounds.width));
		}

		// The same shift is applied upward for overflow past the screen's bottom edge.
		if (y + windowBounds.height > (screenBounds.y + screenBounds.height)) {
			windowY = windowY - ((y + windowBounds.height) - (screenBounds.y + screenBounds.height));
		}

		this.setLocation(windowX, windowY);
		this.showWindow();
	}

	/**
	 * Closes the window
	 */
	@Override
	public void closeWindow() {
		// The listeners are removed after the base close.
		super.closeWindow();

		ToolTipService.removeGlobalShowListener(this.onShownGlobalListener);
		this.removeKeyListener(this.keyListener);
	}
}
