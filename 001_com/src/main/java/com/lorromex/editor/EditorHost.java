package com.lorromex.editor;

import javax.swing.JPanel;

/**
 * Where Alerts shows its panels: it holds the properties they read and shows one panel at a time
 * over the editor; the runnable given with a panel runs when the panel goes away.
 */
public interface EditorHost {
    public EditorDisplayProperties getProperties();

    public void showPanel(JPanel panel, boolean closeable, Runnable onClose);

    public void hidePanel();
}
