/*
 * Receives value changes, replacement components and completion from an open value editor.
 */
package com.lorromex.edit.value.handler;

import javax.swing.JComponent;

public interface ValueCallback {

	public void valueChanged(final Object value, final boolean checkpoint);

	public void componentChanged(final JComponent newComponent);

	public void complete();

}
