/*
 * Window that hosts editor content: it sets its title, shows a task display or a panel, and
 * refreshes.
 */
package com.lorromex.editor;

import javax.swing.JPanel;

public
interface PanelHost {

    void setTitle(String title);

    void showTask(EditorDisplayProperties display);

    void showPanel(JPanel panel);

    void refresh();
}
