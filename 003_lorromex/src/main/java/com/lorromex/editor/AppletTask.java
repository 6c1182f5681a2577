/*
 * Base for background tasks driven by an embedded applet: a constructor prepares the parameters
 * and an AppletLoader, and run starts the applet, then blocks until an event pushed through
 * notifyEvent gives the task a done state, then stops the applet. Subclasses interpret events in
 * handleEvent and may add work in onFinished. run and notifyEvent meet on this object's monitor,
 * so events are expected to arrive from another thread while run waits.
 */
package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Logger;

public abstract class AppletTask extends BackgroundTaskBase {
    AppletLoader applet;
    AppletParamNames names;
    private AppletReadyListener callback;

    /**
     * Called for every event; setting doneState to anything other than none is what lets run
     * finish.
     */
    protected abstract void handleEvent(String str, String... strArr);

    /**
     * Runs after the applet stops on the normal and interrupted paths, but not when an exception
     * aborted run.
     */
    protected void onFinished() {
    }

    public AppletTask(AppletParams params, AppletParamNames name) {
        this(params, "CaptureApplet", name);
    }

    /**
     * Before the loader is built, doPlayback is cleared and the parameter named by name is set to
     * its own enum name (constant X gets value "X"), so the applet sees both; the task id comes
     * from the captureId parameter.
     */
    public AppletTask(AppletParams params, String className, AppletParamNames name) {
        super(params.getParam(AppletParamNames.captureId));
        names = name;
        params.clearParam(AppletParamNames.doPlayback);
        params.setParam(name, name.name());
        applet = new AppletLoader(params, className);
    }

    public AppletTask(AppletParams params, String className, AppletParamNames name, AppletReadyListener listener) {
        super(params.getParam(AppletParamNames.captureId));
        names = name;
        callback = listener;
        params.clearParam(AppletParamNames.doPlayback);
        params.setParam(name, name.name());
        applet = new AppletLoader(params, className);
    }

    /**
     * Variant without a parameter name: names stays null and no extra parameter is set.
     */
    public AppletTask(AppletParams params, String className, AppletReadyListener listener) {
        super(params.getParam(AppletParamNames.captureId));
        callback = listener;
        params.clearParam(AppletParamNames.doPlayback);
        applet = new AppletLoader(params, className);
    }

    /**
     * handleEvent runs outside the lock; notify is sent only once a done state exists, and the
     * state check in run's loop means a notify that comes before wait is not needed.
     */
    public void notifyEvent(String event, String... params) {
        handleEvent(event, params);
        if (getState() != EditorTask.DoneState.none) {
            synchronized (this) {
                notify();
            }
        }
    }

    public void run() {
        try {
            applet.startApplet();
            if (callback != null) {
                callback.onAppletLoaded(applet.getApplet());
            }
            synchronized (this) {
                try {
                    // Checking the state before each wait covers a done state set before waiting
                    // began and guards against spurious wakeups.
                    while (getState() == EditorTask.DoneState.none) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    Logger.debug((Object) ("Interrupted while waiting for applet task: " + names));
                    doneState = EditorTask.DoneState.interrupted;
                }
            }
            applet.stopApplet();
            onFinished();
        } catch (Exception e2) {
            doneState = EditorTask.DoneState.failed;
            Logger.error("Failed to run applet.", e2);
        }
        // Drops the loader so it can be collected; a second run then hits a NullPointerException,
        // which the catch turns into failed.
        applet = null;
    }
}
