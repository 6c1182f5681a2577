package com.lorromex.editor;

/**
 * Callback that SomSession.setSession calls after storing a new session value.
 */
public interface SomSessionListener {

    public void onSessionChanged();

}
