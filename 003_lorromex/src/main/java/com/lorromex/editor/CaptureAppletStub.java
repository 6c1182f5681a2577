/*
 * Minimal AppletStub for hosting the capture applet outside a browser: parameters come from
 * AppletParams, it always reports active, and it supplies no code base or applet context.
 */
package com.lorromex.editor;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.MalformedURLException;
import java.net.URL;

class CaptureAppletStub implements AppletStub {
    final AppletParams params;
    final AppletLoader applet;

    CaptureAppletStub(AppletLoader applet, AppletParams params) {
        this.applet = applet;
        this.params = params;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public URL getDocumentBase() {
        try {
            // A fixed local document base; the catch exists only because the URL constructor
            // declares a checked exception.
            return new URL("http://localhost/");
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public URL getCodeBase() {
        // Null here and for the applet context below, so applet code that calls methods on either
        // gets a NullPointerException.
        return null;
    }

    @Override
    public String getParameter(String s) {
        return params.getParam(s);
    }

    @Override
    public AppletContext getAppletContext() {
        return null;
    }

    /**
     * Resize requests from the applet are ignored.
     */
    @Override
    public void appletResize(int i, int i1) {
    }
}
