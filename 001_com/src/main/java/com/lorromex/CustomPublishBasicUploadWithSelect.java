/*
 * Static helpers that read basicupload.-prefixed properties from the editor's display properties
 * rather than from the Application. hasSelect is true when gapi.n, gapi.i and gapi.s are all set,
 * or when gapi alone is set. setupOAuth registers the Google OAuth configuration only once,
 * guarded by setupDone.
 */
package com.lorromex;

import com.lorromex.editor.Editor;
import com.lorromex.oauth.OAuthConfig;
import com.lorromex.oauth.OAuthConfig.Type;

public class CustomPublishBasicUploadWithSelect
  extends com.lorromex.CustomPublishBasicUpload {

  public static boolean isEDPProp(String localname) {
    return (getEDPProp(localname, null) != null);
  }

  public static String getEDPProp(String localname, String defaultValue) {
    String val = Editor.getDisplayProperties().getProperty("basicupload." + localname);
    return (val != null) ? val : defaultValue;
  }

  public static boolean hasSelect() {
    return (
      (isEDPProp("gapi.n") && isEDPProp("gapi.i") && isEDPProp("gapi.s")) ||
      (isEDPProp("gapi"))
    );
  }

  private static boolean setupDone = false;

  public static void setupOAuth() {
    if (setupDone) return;

    OAuthConfig.register(
        OAuthConfig.Type.google,
        new com.lorromex.GoogleOAuthConfig()
    );

    setupDone = true;
  }
}
