/*
 * Base for the editor's screens. createBody instantiates a screen by class name and hands it its
 * id through showMessage, then its settings through showTask, in that order, before any panel is
 * built. setPanel and clear simply forward to showPanel and refresh, which subclasses override to
 * build and release their UI; the defaults do nothing.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Log;
import com.lorromex.editor.Body;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EditorDisplaySettings;
import com.lorromex.editor.PanelView;

import javax.swing.JPanel;

public abstract class BaseBody implements Body {

	protected EditorDisplayProperties settings;

	protected String bodyId;

	/** The names the screens of the other parts read the same properties and id under. */
	protected EditorDisplayProperties properties = Editor.getDisplayProperties(), displayProperties = properties;

	/**
	 * showMessage sets all four to the same id.
	 */
	protected String bodyName, configPrefix, context, section;

	/**
	 * Any failure, during instantiation or setup, shows the loaderrmsg text for baseId (or a
	 * built-in message) and is rethrown as a RuntimeException naming the class.
	 */
	public static Body createBody(String className, EditorDisplayProperties settings, String baseId) {
		Body result;
		try {
			Log.info((Object) ("Loading class: " + className));
			result = (Body)EditorController.instantiateClass(className);
			result.showMessage(baseId);
			result.showTask(settings);
		} catch (Exception e) {
			EditorController.showMessageDialog(settings.getTextOr(baseId, "loaderrmsg", "Sorry, There is an internal error.<br><br>Code:BBL"));
			throw new RuntimeException("Failed to load body for className: " + className, e);
		}
		return result;
	}

	@Override
	public void showMessage(String baseId) {
		this.bodyId = bodyName = context = section = baseId;
	}

	@Override
	public void showTask(EditorDisplayProperties settings) {
		this.settings = properties = displayProperties = settings;
	}

	/**
	 * A screen builds in showPanel and releases in refresh; the editor calls them as setPanel and
	 * clear.
	 */
	public void setPanel(JPanel panel) {
		showPanel(panel);
	}

	public void showPanel(JPanel panel) {
	}

	public void clear() {
		refresh();
	}

	@Override
	public void refresh() {
	}
}
