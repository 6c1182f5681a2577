/*
 * Reads and writes the editor's applet settings held in an EditorDisplayProperties: reads go
 * through its "applet" section, writes and removals use keys prefixed "som.*.applet.", and skin
 * options fill numbered slots.
 */
package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;

public class AppletParams {
  private EditorDisplayProperties params;

  public AppletParams(EditorDisplayProperties props) {
    params = props;
  }

  public String getParam(String name) {
    String p = params.getSectionValue("applet", name);
    // Only this String overload strips one leading hyphen, and only for names starting with
    // "skin", so "-theme=dark" comes back as "theme=dark".
    if (p != null && name.startsWith("skin")) {
      p = p.replaceFirst("^-", "");
    }
    return p;
  }

  public String getParam(AppletParamNames param) {
    return params.getSectionValue("applet", param.name());
  }

  public void setParam(AppletParamNames param, String value) {
    params.setValue("som.*.applet." + param.name(), value);
  }

  public void clearParam(AppletParamNames param) {
    params.removeValue("som.*.applet." + param.name());
  }

  public void addSkinOption(String name, String value) {
    // find the first unused skin slot
    int i = 0;
    while (params.getValue("som.*.applet.skin" + i) != null) {
      i++;
    }
    params.setValue("som.*.applet.skin" + i, "-" + name
        + "=" + value);
  }

  public boolean hasParam(AppletParamNames param) {
    return params.getSectionValue("applet", param.name()) != null;
  }
}
