package com.lorromex.editor.body;

import com.lorromex.common.Log;
import com.lorromex.editor.Body;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EditorDisplaySettings;
import com.lorromex.editor.PanelView;

public abstract class BaseBody implements Body {

	protected EditorDisplayProperties settings;

	protected String bodyId;

	/**
	 * bodyId and settings are set through showMessage and showTask before the caller runs
	 * showPanel. On any failure, a dialog is shown and the exception is rethrown.
	 */
	public static Body createBody(String className, EditorDisplaySettings settings, String baseId) {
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
		this.bodyId = baseId;
	}

	@Override
	public void showTask(EditorDisplayProperties settings) {
		this.settings = settings;
	}

	/**
	 * By default a body has nothing to release.
	 */
	@Override
	public void refresh() {
	}
}
