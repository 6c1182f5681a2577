package com.lorromex.display;

import com.lorromex.common.AppContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Dims the application frame behind an open submenu by showing a translucent glass pane over it;
 * used until the application sets its own handler.
 */
class DefaultDimBehindHandler implements ToggleListener {

    private static final Color DIM = new Color(0, 0, 0, 96);

    private Component previousGlassPane;
    private JComponent dimPane;

    @Override
    public void onToggle(boolean on) {
        if (!AppContext.hasWindow()) {
            return;
        }
        JFrame frame = AppContext.getFrame();
        if (frame == null) {
            return;
        }
        if (on) {
            if (dimPane != null) {
                return;
            }
            previousGlassPane = frame.getGlassPane();
            dimPane = new JComponent() {
                @Override
                protected void paintComponent(Graphics g) {
                    g.setColor(DIM);
                    g.fillRect(0, 0, getWidth(), getHeight());
                }
            };
            frame.setGlassPane(dimPane);
            dimPane.setVisible(true);
        } else if (dimPane != null) {
            dimPane.setVisible(false);
            if (previousGlassPane != null) {
                frame.setGlassPane(previousGlassPane);
            }
            dimPane = null;
            previousGlassPane = null;
        }
    }
}
