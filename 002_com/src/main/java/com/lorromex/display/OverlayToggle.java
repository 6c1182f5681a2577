package com.lorromex.display;

import java.awt.Cursor;

import com.lorromex.Native;

/**
 * A control item that opens a popup menu above itself on click. A second click, a pick from the
 * menu or a click outside both closes it, and opening one closes any other open popup of the
 * display. Subclasses fill the menu, take the pick and clean up when it hides.
 */
abstract class OverlayToggle implements ItemClickHandler, PropertyListener {
    final ScreencastDisplay owner;
    final ButtonItem item;
    OverlayPopupMenu overlay;
    com.lorromex.MouseListener mouseListener;

    OverlayToggle(ScreencastDisplay owner, ButtonItem item) {
        this.owner = owner;
        this.item = item;
        owner.extras.add(this);
    }

    public void onItemClicked(ButtonItem button) {
        if (overlay != null) {
            deactivate();
            return;
        }
        // The wait cursor shows until the popup is visible.
        owner.window.setCursor2(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        for (Object other : owner.extras) {
            if (other != this && ((OverlayToggle) other).overlay != null) {
                ((OverlayToggle) other).deactivate();
            }
        }
        overlay = new OverlayPopupMenu(owner.frame, item.getItemKey(), owner.itemLocation(item), owner.settings, this);
        // The menu is at least as wide as the item.
        overlay.setScrollOffset(Integer.valueOf(item.getSize().width));
        onOverlayCreated(overlay);
        activate();
    }

    /** Shows the popup; it does nothing when there is none or it is already showing. */
    protected void activate() {
        if (overlay == null || overlay.isVisible()) {
            return;
        }
        item.setSelected(true);
        owner.renderImage();
        owner.window.repaint2();
        overlay.setVisible(true);
        Native.addMouseListener(mouseListener = new OverlayClickListener(this));
        owner.window.setCursor2(Cursor.getDefaultCursor());
    }

    /** Hides the popup and lets the subclass clean up; the next click opens a new one. */
    protected void deactivate() {
        if (overlay == null) {
            return;
        }
        overlay.setVisible(false);
        onOverlayHide(overlay);
        overlay = null;
        Native.removeMouseListener(mouseListener);
        item.setSelected(false);
        owner.renderImage();
        owner.window.repaint2();
    }

    /** A pick from the menu is handed on first, then the popup closes. */
    public void valueChanged(String key, Object value) {
        onOverlayShow(overlay, key, value);
        deactivate();
    }

    protected abstract void onOverlayCreated(OverlayPopupMenu overlay);

    protected abstract void onOverlayShow(OverlayPopupMenu overlay, String key, Object value);

    protected void onOverlayHide(OverlayPopupMenu overlay) {
    }
}
