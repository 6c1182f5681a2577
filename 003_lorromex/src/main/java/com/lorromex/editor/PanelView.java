package com.lorromex.editor;

import javax.swing.JPanel;

/**
 * A view that the editor shows in its body panel: it is told its section and the editor's
 * properties, then given the panel to fill; clear ends it and refresh releases what it holds.
 */
public interface PanelView {
    void setPanel(JPanel jPanel);

    void clear();

    void showMessage(String bodyId);

    void showTask(EditorDisplayProperties properties);

    void refresh();
}
