package com.lorromex.editor;

import javax.swing.JPanel;

/**
 * Shows the editor's dialogs over its frame: setPanel puts a dialog panel up, open takes it down
 * and gives the frame back, close closes the editor's window.
 */
public interface EditorPanelController {
	public void setPanel(JPanel panel);

	public void open();

	public void close();

	public void update();

	public void reset();

	public void focus();
}
