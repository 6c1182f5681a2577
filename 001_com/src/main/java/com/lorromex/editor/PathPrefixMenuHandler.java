/*
 * Menu handler that puts the chosen action in front of the search text as a prefix, remembering it
 * so the next choice replaces it instead of stacking.
 */
package com.lorromex.editor;

import java.util.regex.Pattern;

import com.lorromex.common.FormUtils.JTextFieldWithPlaceHolder;
import com.lorromex.display.MenuEntry;
import com.lorromex.edit.display.MenuBarControl;

final class PathPrefixMenuHandler extends LibraryClearTopEntry {
	String prefix = "";
	final JTextFieldWithPlaceHolder field;
	
	PathPrefixMenuHandler(JTextFieldWithPlaceHolder field) {
		this.field = field;
	}
	
	// Replaces the previously chosen prefix at the start of the field with the selected one
	@Override
	public boolean onItemClicked(MenuBarControl menu, MenuEntry selectedItem) {
		// Example: prefix "from:" and text "from:  cats" leaves "cats", so picking "to:" sets "to:
		// cats"; Pattern.quote keeps the prefix literal.
		String append = field.getText().trim().replaceFirst("^" + Pattern.quote(prefix) + "\\s*", "");
		String value;
		if(append.isEmpty()) {
			value = selectedItem.getAction();
		}
		else {
			value = selectedItem.getAction() + " " + append;
		}
		prefix = selectedItem.getAction();
		field.setText(value);
		return true;
	}
}
