package com.lorromex.capture;

import com.lorromex.common.FormUtils;

import javax.swing.JPanel;

/**
 * Replaces the font menu's loading placeholder with the list of fonts, and fits the menu window to
 * it. Listing the fonts is slow, so it runs after the placeholder has been shown.
 */
class FontPanelLoader implements Runnable {
    final MenuPanelFactory factory;
    final JPanel panel;

    FontPanelLoader(MenuPanelFactory factory, JPanel panel) {
        this.factory = factory;
        this.panel = panel;
    }

    public void run() {
        panel.removeAll();
        FormUtils.addRow(panel, factory.container.createFontPanel());
        panel.revalidate();
        if (factory.window != null) {
            factory.window.pack();
        }
    }
}
