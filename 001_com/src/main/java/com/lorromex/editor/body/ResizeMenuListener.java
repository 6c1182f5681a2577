package com.lorromex.editor.body;

import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.editor.gui.SizeInputPanel;

import java.awt.Dimension;
import java.awt.EventQueue;

/**
 * Menu listener for the video-resize menu in the shot-based editor.
 *
 * @see DefaultMenuBarListener
 */
class ResizeMenuListener extends DefaultMenuBarListener {

    final SizeInputPanel panel;
    final Edit2ShotBody body;

    /**
     * Creates a listener for the video-resize menu.
     *
     * @param you the owning Edit2ShotBody instance
     * @param sip the SizeInputPanel used for free-form size input
     */
    ResizeMenuListener(Edit2ShotBody you, SizeInputPanel sip) {
        super();
        this.body = you;
        this.panel = sip;
	}

    /**
     * Returns {@code true} only for the "original" item.
     *
     * @param itemName the name of the menu item
     * @return {@code true} if the item is "original"
     */
    @Override
    public boolean isItemEnabled(String itemName) {
        // Only the original-size item is enabled; every other name reports false.
        return itemName.equals("original");
    }

    /**
     * Called when the menu opens.
     * <p>
     * Populates the {@link SizeInputPanel} with the current video
     * dimensions and clears any existing selection before scheduling
     * the menu task.
     *
     * @param control the menu bar control
     * @return always {@code true}
     */
    @Override
    public boolean canOpen(MenuBarControl control) {
        Dimension dimension = this.body.getBackgroundOverlay().getSize();
        // Height over width, e.g. 1080 / 1920 = 0.5625. This is float division, so a zero width
        // gives Infinity or NaN, not an exception.
        float scale = (float) dimension.height * 1f / (float) dimension.width;
        this.panel.setScale(scale);
        this.panel.setVideoSize(this.body.getBackgroundOverlay().getSize());
        // The current selection is cleared every time the menu opens.
        this.body.clearSelection();
        EventQueue.invokeLater(new ResizeMenuTask(this, control));
        return true;
    }

    /**
     * Called when a menu item is selected.
     * <p>
     * Defers the actual resize operation to the event dispatch thread
     * via {@link ApplyResizeTask}.
     *
     * @param control the menu bar control
     * @param itemName       the name of the selected item
     * @return always {@code true}
     */
    @Override
    public boolean canSelectItem(MenuBarControl control, String itemName) {
        // Returns at once; the resize runs later on the event queue.
        EventQueue.invokeLater(new ApplyResizeTask(this, itemName));
        return true;
    }
}
