/*
 * Ignores the property name and value: any setProperty call logs and then exits the editor.
 */
package com.lorromex.editor;

import com.lorromex.common.Log;
import com.lorromex.common.PropertyWriter;

final class ExitEditorHandler implements PropertyWriter {

	@Override
	public void setProperty(String propName, String propValue) {
		Log.info("==== Clicked to exit editor frame.");
		MainFrame2.exitEditor();			
	}
}
