package com.lorromex.capture;

import com.lorromex.EventHandler;
import com.lorromex.capture.tasks.PlaybackController;
import com.lorromex.common.AppDirectories;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.AppletParams;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.JsBridge;
import com.lorromex.common.JsCaller;
import com.lorromex.common.Log;
import com.lorromex.common.TaskQueue;
import com.lorromex.display.FrameDisplaySettings;

import java.applet.Applet;

/**
 * Shared life cycle of the page applets. init reads the parameters into the subclass and opens the
 * task queue; start hands the setup and capture commands to an AppletStartTask once; destroy closes
 * the script bridge and the queue. Script callbacks are queued so they never run on the caller.
 */
public abstract class BaseApplet extends Applet implements EventHandler {
    public JsCaller m_jsCallBack;
    protected AppletParams m_paramHelper;
    protected TaskQueue m_taskExecutor;
    protected CaptureTmpDir m_tmpDir;
    /** Set when the page refused the permissions the applet needs to reach the disk. */
    protected boolean m_certDenied;
    /** Verification fails whenever the permissions were refused; setup is then replaced by doIfVerifyFailed. */
    boolean m_verifyFailed;
    /** The setup and capture commands run on the first start only. */
    boolean m_doActions = true;
    protected FrameDisplaySettings m_screencastFrameDisplay;
    protected PlaybackController m_playableTask;

    protected abstract String getAppletName();

    protected abstract void loadParameters();

    protected abstract boolean shouldRunInitTasks();

    protected abstract void runCommands();

    @Override
    public void init() {
        m_paramHelper = new AppletParams(this);
        m_taskExecutor = new TaskQueue(getAppletName());
        try {
            String tmpDirStr = m_paramHelper.getString(AppletParamNames.tmpDir);
            m_tmpDir = tmpDirStr != null ? new CaptureTmpDir(tmpDirStr) : AppDirectories.getTmpDir();
        } catch (SecurityException e) {
            Log.error("Permission to use the temp dir was denied.", e);
            m_certDenied = true;
        }
        m_verifyFailed = m_certDenied;
        m_screencastFrameDisplay = new FrameDisplaySettings();
        // The skin options the host gives (skin0, skin1 ... each "key=value") set the skin's keys.
        String skin;
        for (int i = 0; (skin = getParameter("skin" + i)) != null; i++) {
            String[] option = skin.split("=", 2);
            setSkinProperty(option[0], option.length > 1 ? option[1] : "");
        }
        loadParameters();
    }

    @Override
    public void start() {
        m_taskExecutor.submit(new AppletStartTask(this));
    }

    @Override
    public synchronized void destroy() {
        if (m_jsCallBack != null) {
            m_jsCallBack.close();
            m_jsCallBack = null;
        }
        if (m_taskExecutor != null) {
            m_taskExecutor.shutdown();
        }
    }

    /**
     * Tells the page through the named callback that verification failed.
     */
    void addDoIfVerifyFailed(String callback) {
        m_taskExecutor.submit(new JsCallbackTask(this, callback));
    }

    /**
     * Tells the page through the named callback that the applet is set up.
     */
    void addDoSetup(String callback) {
        m_taskExecutor.submit(new JsCallbackTask(this, callback));
    }

    /**
     * Runs the command parameters the page gave, when the applet takes commands at start.
     */
    void runDoCapture() {
        if (shouldRunInitTasks()) {
            runCommands();
        }
    }

    /**
     * Sets one skin property of the frame display the applet draws its capture frame and playback
     * with.
     */
    public void setSkinProperty(String key, String value) {
        m_screencastFrameDisplay.setProperty(key, value);
    }

    /**
     * The host hands over the bridge to the page here, before init; script callbacks go through it.
     */
    @Override
    public void handleEvent(JsBridge bridge) {
        m_jsCallBack = new JsCaller(bridge);
    }

    public JsCaller getJsCallBack() {
        return m_jsCallBack;
    }
}
