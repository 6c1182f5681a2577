package com.lorromex.editor;

/**
 * Supplies a text when it is shown, such as a title that follows the current location.
 */
interface StringProvider {
	String getText();
}
