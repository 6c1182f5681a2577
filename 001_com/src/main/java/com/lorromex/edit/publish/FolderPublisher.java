package com.lorromex.edit.publish;

import com.lorromex.display.MenuEntrySource;

import javax.swing.JComponent;

/**
 * A publisher whose choice (an account, a save type) is made from a menu: it provides the menu
 * header component, the menu entries and the current choice, and takes the chosen entry.
 */
public interface FolderPublisher extends Publisher {
	JComponent createComponent();

	MenuEntrySource getMenuEntrySource();

	String getSelection();

	void select(String value);
}
