/*
 * Supplies submenu views for the annotation menu. The text font entry gets a loading placeholder
 * that PanelRefresher fills in later; the text align entry gets align options as its submenu;
 * every other action gets no view.
 */
package com.lorromex.capture;

import com.lorromex.common.DelayedRunner;
import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.MenuEntrySource;
import com.lorromex.display.MenuViewCallback;

import javax.swing.JComponent;
import javax.swing.JPanel;

class MenuPanelFactory implements MenuViewCallback
{
    FloatingWindow window;
    final AnnotationPlayImageContainer container;

    MenuPanelFactory(AnnotationPlayImageContainer container)
    {
        this.container = container;
    }

    @Override
    public void detach()
    {
    }

    @Override
    public JComponent createView(MenuEntry selectedEntry)
    {
        String action = selectedEntry.getAction();
        // The submenu provider is cleared on every call, so align options from an earlier entry
        // never remain on a different one.
        this.container.m_menuControl.setSubmenuEntryProvider((MenuEntrySource) null);
        // Matching uses endsWith on the action, so any action ending in "textfont" takes this
        // branch.
        if (action.endsWith("textfont"))
        {
            JPanel loadingPanel = FormUtils.createPanel();
            FormUtils.addRow(loadingPanel, new EditButton(this.container.m_screencastFrameDisplay, "drawzoomtextfont.header.loading"));
            // Fonts load 200 ms later through PanelRefresher, so the placeholder is shown first.
            DelayedRunner.runAfterDelay(200, new PanelRefresher(this, loadingPanel));
            return loadingPanel;
        }
        // The textsize check does not change the outcome here, since an action cannot end in both
        // textsize and textalign.
        if (!action.endsWith("textsize") && action.endsWith("textalign")) {
            this.container.m_menuControl.setSubmenuEntryProvider(new AlignOptionSource(this));
        }
        return null;
    }

    @Override
    public void attachTo(FloatingWindow window)
    {
        // The menu window's always-on-top flag is turned off and on again before the new window is
        // set on top.
        this.container.m_menuControl.getWindow().setAlwaysOnTop(false);
        this.container.m_menuControl.getWindow().setAlwaysOnTop(true);
        window.setAlwaysOnTop(true);
        // The window is kept for later use; detach does nothing, so the field still holds the last
        // attached window.
        this.window = window;
    }
}
