package com.lorromex.edit.publish;

import com.lorromex.display.MenuEntrySource;

import javax.swing.JComponent;

/**
 * A publisher that provides its own component, menu entries and status text.
 */
public interface FolderPublisher extends Publisher {
	JComponent getComponent();

	MenuEntrySource getMenuEntries();

	String getStatusText();

	void setStatus(String statusText);
}
