/*
 * Global AWT event listener that closes a MenuControl, or only its submenu, when the mouse is used
 * away from them. While the menu is highlighted and not kept open, a press outside any
 * FloatingWindow hides it. Any other mouse event whose screen point lies outside every keep-open
 * area hides it too. Otherwise, when submenu closing is allowed and the submenu is highlighted,
 * the same test against the submenu button and the submenu window closes only the submenu.
 */
package com.lorromex.display;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

import com.lorromex.common.Logger3;

class MenuOutsideClickListener implements AWTEventListener {
    final MenuControl menuControl;

    MenuOutsideClickListener(MenuControl menuControl) {
        this.menuControl = menuControl;
    }

	@Override
	public void eventDispatched(AWTEvent event) {
        // A true value from m_keepOpenGetter stops all handling; a null getter means there is no
        // override.
        if (this.menuControl.m_keepOpenGetter != null && (Boolean) this.menuControl.m_keepOpenGetter.get()) {
            return;
        }

		if (this.menuControl.m_menuWindow != null && !this.menuControl.m_keepOpen &&
			this.menuControl.isHighlighted()) {
            try {
                // The cast assumes a mouse event; a ClassCastException falls into the catch below,
                // which hides the menu.
                MouseEvent me = (MouseEvent)event;

                if (me.getComponent() != null &&
                    me.getComponent().isShowing()) {
                    if (me.getID() == MouseEvent.MOUSE_PRESSED) {
                        // A press outside any floating window closes the menu.
                        Component cc = me.getComponent();
                        // The source window is the component itself when it is a Window, otherwise
                        // its window ancestor.
                        Window sourceWindow = cc instanceof Window ? ((Window)cc) : SwingUtilities.getWindowAncestor(cc);
                        
                        if (!(sourceWindow instanceof FloatingWindow)) {
                            this.menuControl.hideMenu();
                            return;
                        }
                    }

                    // Converts the event point to screen coordinates by adding the component's
                    // screen location; for example, a click at (5, 8) in a component at (100, 200)
                    // becomes (105, 208).
                    Point p =
                        me.getComponent().getLocationOnScreen();
                    Point p2 = me.getPoint();
                    p2.translate(p.x, p.y);

                    // The three base areas are the menu window bounds, the area pointed at, and
                    // the submenu window bounds (null when no submenu window exists), each passed
                    // through copyRectangle.
                    List<Rectangle> keepOpenAreas =
                        new ArrayList<Rectangle>();
                    keepOpenAreas
                        .addAll(Arrays
                            .asList(new Rectangle[] {
                                this.menuControl.copyRectangle(this.menuControl.m_menuWindow.getBounds()),
                                this.menuControl.copyRectangle((Rectangle) this.menuControl.m_areaToPointAtGetter.get()),
                                this.menuControl.copyRectangle(this.menuControl.m_submenuControl != null &&
                                                              this.menuControl.m_submenuControl.m_menuWindow != null ?
                                                              this.menuControl.m_submenuControl.m_menuWindow
                                                                  .getBounds() :
                                                                  null) }));

                    // Only these base areas get a 30-pixel margin on every side, so bounds (0, 0,
                    // 100, 50) become (-30, -30, 160, 110); the rectangles from
                    // m_keepOpenRectsGetter are added afterwards and are not grown.
                    for (Rectangle r : keepOpenAreas) {
                        if (r != null) {
                            r.grow(30, 30);
                        }
                    }

                    if (this.menuControl.m_keepOpenRectsGetter != null) {
                        keepOpenAreas
                            .addAll((Collection<Rectangle>) this.menuControl.m_keepOpenRectsGetter
                                .get());
                    }

                    // Any non-null area containing the point keeps the menu open, otherwise it is
                    // hidden; this test also runs for events other than presses.
                    for (Rectangle r : keepOpenAreas) {
                        if (r != null && r.contains(p2)) {
                            return;
                        }
                    }

                    this.menuControl.hideMenu();
                }
            } catch (Exception ex) {
                // Any exception during the check is logged, and the menu is hidden rather than
                // left open.
                Logger3.error("Failed to check if menu should still be here so hiding it!", ex);

                this.menuControl.hideMenu();
            }
        } else if (this.menuControl.m_submenuControl != null &&
                   this.menuControl.m_allowSubmenuCloseOnKeepOpen &&
                   this.menuControl.m_submenuControl.isHighlighted()) {
            try {
                MouseEvent me = (MouseEvent)event;

                if (me.getComponent() != null &&
                    me.getComponent().isShowing()) {
                    if (me.getID() == MouseEvent.MOUSE_PRESSED) {
                        // A press outside any floating window closes the submenu.
                        Component cc = me.getComponent();
                        Window sourceWindow = cc == null ? null : (cc instanceof Window ? ((Window)cc) : SwingUtilities.getWindowAncestor(cc));
                        
                        if (!(sourceWindow instanceof FloatingWindow)) {
                            this.menuControl.closeSubmenu();
                            return;
                        }
                    }

                    Point p =
                        me.getComponent().getLocationOnScreen();
                    Point p2 = me.getPoint();
                    p2.translate(p.x, p.y);

                    // The areas here are the submenu button's screen bounds and the submenu window
                    // bounds, each grown by 30 pixels; no extra keep-open rectangles are
                    // consulted.
                    for (Rectangle r : new Rectangle[] {
                        this.menuControl.m_submenuEditButton.getScreenBounds(),
                        this.menuControl.m_submenuControl != null &&
                            this.menuControl.m_submenuControl.m_menuWindow != null ?
                            this.menuControl.m_submenuControl.m_menuWindow
                                .getBounds() :
                                null }) {
                        if (r != null) {
                            r.grow(30, 30);

                            if (r.contains(p2)) {
                                return;
                            }
                            
                        }
                    }

                    this.menuControl.closeSubmenu();
                }
            } catch (Exception ex) {
                // Unlike the main branch, a failure here is only logged, and the submenu stays
                // open.
                Logger3.error("Failed to check if menu should still be here so hiding it!", ex);
            }

        }
    }
}
