package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;

/**
 * The name by which the 002 files know AppletParams: the applet parameters kept in the editor's
 * display properties.
 */
public class AppletSettings extends AppletParams {

  public AppletSettings(EditorDisplayProperties props) {
    super(props);
  }

  public void removeParam(AppletParamNames param) {
    clearParam(param);
  }

  public String getValue(String name) {
    return getParam(name);
  }
}
