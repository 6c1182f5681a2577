/*
 * Supplies the current location path as the text, read again on every call.
 */
package com.lorromex.editor;

final class EditorTitleProvider implements StringProvider {
	@Override
	public String getText() {
		return Editor.getLocationPath();
	}
}
