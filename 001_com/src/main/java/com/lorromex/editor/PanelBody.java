package com.lorromex.editor;

import javax.swing.JPanel;

/**
 * A panel that Alerts shows over the editor, with an optional title message.
 */
public interface PanelBody {
    public void setMessage(String message);

    public void clear();

    public JPanel getPanel();
}
