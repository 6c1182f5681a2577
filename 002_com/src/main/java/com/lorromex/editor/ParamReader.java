package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;

/**
 * Reads and sets the applet parameters kept in the editor's display properties (AppletSettings
 * under the name the body files use).
 */
public class ParamReader extends AppletSettings {

	public ParamReader(EditorDisplayProperties props) {
		super(props);
	}

	public ParamReader(SettingsParams params) {
		this(params.getSettings());
	}

	public String get(AppletParamNames param) {
		return getParam(param);
	}
}
