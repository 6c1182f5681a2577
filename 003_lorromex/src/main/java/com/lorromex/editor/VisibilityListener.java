/*
 * Told whether something became visible; SwitchAppletRunner passes the dialog host's shown state.
 */
package com.lorromex.editor;

public
interface VisibilityListener {

    void onVisibilityChanged(boolean visible);
}
