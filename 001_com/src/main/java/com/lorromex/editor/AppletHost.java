package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Runs an applet by class name outside a browser, in a recording's folder, with its parameters
 * taken from the given applet params.
 */
public class AppletHost implements AppletStub {

    private final Applet applet;
    private final AppletParams params;

    /**
     * Any failure while creating or setting up the applet is rethrown as a RuntimeException.
     */
    public AppletHost(TmpDir dir, AppletParams params, String appletClass) {
        this.params = params;
        Logger3.info("--- Loading applet class: " + appletClass);
        try {
            applet = (Applet) Class.forName(appletClass).getDeclaredConstructor().newInstance();
            // The applet's script callbacks (capture starting, done ...) reach the editor's listeners.
            if (applet instanceof com.lorromex.EventHandler)
                ((com.lorromex.EventHandler) applet).handleEvent(new com.lorromex.common.JsBridge((name, args) -> {
                    Editor.notifyEvent(name, args);
                    return null;
                }));
            applet.setStub(this);
            params.setParam(AppletParamNames.tmpDir, dir.getPath());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Applet getApplet() {
        return applet;
    }

    /** init comes before start, following the applet lifecycle. */
    public void startApplet() {
        applet.init();
        applet.start();
    }

    /** stop comes before destroy, in the reverse order of startApplet. */
    public void stopApplet() {
        applet.stop();
        applet.destroy();
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public URL getDocumentBase() {
        try {
            // No page holds the applet, so its document base is this machine.
            return new URL("http://localhost/");
        } catch (MalformedURLException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public URL getCodeBase() {
        return null;
    }

    @Override
    public String getParameter(String name) {
        return params.getParam(name);
    }

    @Override
    public AppletContext getAppletContext() {
        return null;
    }

    /** Resize requests are ignored: the applet sizes its own windows. */
    @Override
    public void appletResize(int width, int height) {
    }
}
