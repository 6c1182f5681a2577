/*
 * Target that can be given a JPanel to show, or be cleared.
 */
package com.lorromex.editor;

import javax.swing.JPanel;

public interface PanelView {
    void setPanel(JPanel jPanel);

    void clear();
}
