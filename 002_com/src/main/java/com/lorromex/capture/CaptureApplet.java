/*
 * Sets an applet up from its page parameters and turns page commands into tasks on the task
 * executor. loadParameters fills the fields through setters, some of which parse "WxH" or
 * "rgb(...)" strings or set static audio and zoom settings, and may choose the first valid stored
 * capture id as the last capture. runCommands then submits one task for each do* parameter
 * present, in a fixed order. Later calls either query m_playableTask, which startPlayback sets, or
 * submit more tasks, and the running capture is found by checking which Runnable the executor is
 * running now. destroy stops the image server that ensureImageServer creates on first use.
 */
package com.lorromex.capture;

import com.lorromex.AudioCapture;
import com.lorromex.AudioFormats;
import com.lorromex.CaptureMetadata;
import com.lorromex.RecordingInfo;
import com.lorromex.capture.tasks.CaptureInfoCollector;
import com.lorromex.capture.tasks.CaptureTask;
import com.lorromex.capture.tasks.CheckNonEmptyTask;
import com.lorromex.capture.tasks.PlaybackController;
import com.lorromex.capture.tasks.ScriptCaptureTask;
import com.lorromex.capture.tasks.ValidityCheckTask;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Log;
import com.lorromex.display.FrameDisplaySettings;
import com.lorromex.display.ResourceRoot;
import com.lorromex.modify.BestZoomSettings;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.task.ModEditTask;
import com.lorromex.modify.task.ModListTask;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Collections;
import java.util.List;

public class CaptureApplet extends BaseApplet {
    private boolean m_autoStart;
    private String m_captureId;
    private String m_captureTitle;
    private boolean m_continueOk;
    private String m_captureSize;
    private Dimension m_maxCaptureSize;
    /**
     * Null when the value given was zero or negative; callers turn null into "no rate".
     */
    private Integer m_frameRate;
    /**
     * Null means no time limit; startCapture and the editor methods pass that on as -1.
     */
    private Integer m_maxCaptureSec;
    boolean m_showHalo;
    boolean m_showClicks;
    boolean m_showMouse = true;
    boolean m_showWebCam = true;
    boolean m_removeAudio;
    private String m_toggleRecordHotKey;
    private String m_doneHotKey;
    private Dimension m_minResizeSize;
    private int m_countDownSec;
    private boolean m_smoothMouse;
    /**
     * Null until loadParameters searches for a last capture, then "" if no valid id turned up,
     * else the first valid id.
     */
    private String m_lastCaptureId;
    private String m_demoId;
    /**
     * Created by ensureImageServer only while null, and stopped and cleared by destroy.
     */
    LocalImageServer m_imgServer;
    String m_filePath;
    /**
     * Null when the playbackSize parameter is absent or empty; handed to setSizeTo when playback
     * starts.
     */
    Dimension m_playbackSize = null;
    Color m_playbackColor = Color.BLACK;
    boolean m_playbackShadow = false;
    boolean m_playbackStretch = true;
    String m_captionsName;

    @Override
    protected String getAppletName() {
        return "CaptureApplet";
    }

    @Override
    protected void loadParameters() {
        // Defaults to false, and the checkDefault parameter may override it below before the
        // last-capture search uses it.
        boolean checkDefault = false;

        // Set before any other parameter, so the zoom setting is off for everything this applet
        // loads.
        BestZoomSettings.setBestZoomResize(false);

        setAutoStart(m_paramHelper.getBoolean(AppletParamNames.autoStart, false));

        // The default "default" keeps the id non-null, which setCaptureId needs; "UNIQUE" becomes
        // a time-based id there.
        setCaptureId(m_paramHelper.getString(AppletParamNames.captureId, "default"));
        setCaptureTitle(m_paramHelper.getString(AppletParamNames.captureTitle, ""));
        setCaptureSize(m_paramHelper.getString(AppletParamNames.captureSize));
        // With no parameter the default "1024x768" becomes a 1024 by 768 Dimension.
        setMaxCaptureSize(m_paramHelper.getString(AppletParamNames.maxCaptureSize, "1024x768"));

        setShowClicks(m_paramHelper.getBoolean(AppletParamNames.showClicks, true));
        setShowHalo(m_paramHelper.getBoolean(AppletParamNames.showHalo, true));

        setPlaybackSizeFromString(m_paramHelper.getString(AppletParamNames.playbackSize));
        setPlaybackColorFromString(m_paramHelper.getString(AppletParamNames.playbackBackgroundColor, "rgb(0,0,0)"));
        setPlaybackStretch(m_paramHelper.getBoolean(AppletParamNames.playbackStretch, true));
        setPlaybackShadow(m_paramHelper.getBoolean(AppletParamNames.playbackShadow, false));

        setContinueOk(m_paramHelper.getBoolean(AppletParamNames.continueOk, false));
        setFrameRate(m_paramHelper.getInteger(AppletParamNames.frameRate, 5));
        // The default -1 is stored as null by setMaxCaptureSec, meaning no limit.
        setMaxCaptureSec(m_paramHelper.getInteger(AppletParamNames.maxCaptureSec, -1));
        setToggleRecordHotKey(m_paramHelper.getString(AppletParamNames.toggleRecordHotKey));
        setDoneHotKey(m_paramHelper.getString(AppletParamNames.doneHotKey));
        setToggleWebcamBigHotKey(m_paramHelper.getString(AppletParamNames.toggleWebcamBigHotKey));
        setToggleAnnotateHotKey(m_paramHelper.getString(AppletParamNames.toggleAnnotateHotKey));
        setAddFlagHotKey(m_paramHelper.getString(AppletParamNames.addFlagHotKey));
        setMinResizeSize(m_paramHelper.getString(AppletParamNames.minResizeSize));
        setCountDownSec(m_paramHelper.getInteger(AppletParamNames.countDownSec, 0));
        setSmoothMouse(m_paramHelper.getBoolean(AppletParamNames.smoothMouse, false));
        // These two go straight into static audio settings; a value that is not a number throws
        // NumberFormatException out of loadParameters.
        setMicAmplify(m_paramHelper.getString(AppletParamNames.micAmplify, "0"));
        setMaxSampleRate(m_paramHelper.getString(AppletParamNames.maxAudioSampleRate, "44100"));

        setDemoId(m_paramHelper.getString(AppletParamNames.demoId));
        setFilePath(m_paramHelper.getString(AppletParamNames.filePath));

        checkDefault = m_paramHelper.getBoolean(AppletParamNames.checkDefault, checkDefault);
        boolean lastCapture = m_paramHelper.getBoolean(AppletParamNames.loadLastCapture, false);
        // The search only runs when the parameter asks for it and the certificate was not denied.
        if (lastCapture && !m_certDenied) {
            // Reset to "" first, so the log line after the loop can call length() even when no id
            // is valid.
            m_lastCaptureId = "";
            List<String> tmpCap = null;
            // Where the candidates come from: a channel parameter gives one id, else checkDefault
            // gives only the current capture id, else every id in the temp directory is tried.
            if (getParameter("channel") != null) {
                tmpCap = Collections.singletonList(getParameter("channel"));
            } else if (checkDefault) {
                tmpCap = Collections.singletonList(getCaptureId());
            } else {
                tmpCap = m_tmpDir.getIds();
            }
            // The first id that CaptureMetadata accepts wins and ends the loop; an exception on
            // one id is logged and the next id is still tried.
            for (String tmp : tmpCap) {
                try {
                    Log.debug("Verifying capture name: " + tmp);
                    if (CaptureMetadata.isValid(tmp)) {
                        m_lastCaptureId = tmp;
                        break;
                    } else {
                        Log.debug("Ignoring invalid name: " + tmp);
                    }
                } catch (Exception ex) {
                    Log.error("Failed to find details for name:" + tmp, ex);
                }
            }
            Log.debug("After searching this is last details we found: " + (m_lastCaptureId.length() > 0 ? m_lastCaptureId : "(NONE)"));
        }
    }

    @Override
    protected boolean shouldRunInitTasks() {
        return true;
    }

    /**
     * Each do* parameter that is present holds the name of a JavaScript callback and queues its
     * task. The order of the checks sets the order of the queue, so a page giving both doCapture
     * and doPlayback gets the capture queued before the playback.
     */
    @Override
    protected void runCommands() {
        String cb;

        cb = m_paramHelper.getString(AppletParamNames.doCheckExists);
        if (cb != null) {
            checkExists(cb);
        }

        cb = m_paramHelper.getString(AppletParamNames.doSOMImport);
        if (cb != null) {
            importSom(cb);
        }

        cb = m_paramHelper.getString(AppletParamNames.doSOMExport);
        if (cb != null) {
            // Exports the capture id current at load time, which loadParameters has already set.
            exportSom(cb, getCaptureId());
        }

        cb = m_paramHelper.getString(AppletParamNames.doDelete);
        if (cb != null) {
            deleteCapture(cb);
        }

        cb = m_paramHelper.getString(AppletParamNames.doDetail);
        if (cb != null) {
            getDetail(cb);
        }

        cb = m_paramHelper.getString(AppletParamNames.doList);
        if (cb != null) {
            listCaptures(cb);
        }

        cb = m_paramHelper.getString(AppletParamNames.doDemoList);
        if (cb != null) {
            listDemos(cb);
        }

        cb = m_paramHelper.getString(AppletParamNames.doListMods);
        if (cb != null) {
            listMods(cb);
        }

        cb = m_paramHelper.getString(AppletParamNames.doDemoEditor);
        if (cb != null) {
            runDemoEditor(cb);
        }

        cb = m_paramHelper.getString(AppletParamNames.doCapture);
        if (cb != null) {
            startCapture(cb);
        }

        cb = m_paramHelper.getString(AppletParamNames.doPlayback);
        if (cb != null) {
            startPlayback(cb);
        }

        cb = m_paramHelper.getString(AppletParamNames.doUploadLog);
        if (cb != null) {
            uploadLog(cb);
        }

        cb = m_paramHelper.getString(AppletParamNames.doStartImgServer);
        if (cb != null) {
            startImageServer(cb);
        }
    }

    /**
     * super.destroy runs first; the server is then stopped and cleared, so a later
     * ensureImageServer would build a new one.
     */
    @Override
    public synchronized void destroy() {
        super.destroy();
        if (m_imgServer != null) {
            m_imgServer.stop();
            m_imgServer = null;
        }
        Log.debug("Destroy done.");
    }

    public boolean isAutoStart() {
        return m_autoStart;
    }

    public void setAutoStart(final boolean autoStart) {
        Log.debug("Setting autoStart: " + autoStart);
        m_autoStart = autoStart;
    }

    public String getCaptureId() {
        return m_captureId;
    }

    public void setCaptureId(String captureId) {
        // captureId must not be null here, unlike setDemoId, which checks for null; "UNIQUE" in
        // any case is replaced.
        if (captureId.equalsIgnoreCase("UNIQUE")) {
            // Whole seconds since the epoch, e.g. 1234567890123 ms gives "1234567890"; two calls
            // in the same second get the same id.
            captureId = String.valueOf(System.currentTimeMillis() / 1000);
            Log.debug("Generating unique captureId: " + captureId);
        }
        Log.debug("Setting captureId: " + captureId);
        m_captureId = captureId;
    }

    public String getCaptureTitle() {
        return m_captureTitle;
    }

    public void setCaptureTitle(final String captureTitle) {
        Log.debug("Setting captureTitle: " + captureTitle);
        m_captureTitle = captureTitle;
    }

    public String getCaptureSize() {
        return m_captureSize;
    }

    public void setCaptureSize(final String captureSize) {
        Log.debug("Setting captureSize: " + captureSize);
        m_captureSize = captureSize;
    }

    public void setMaxCaptureSize(final String maxCaptureSize) {
        Log.debug("Setting maxCaptureSize: " + maxCaptureSize);
        // Null or empty clears the limit; "800x600" splits into "800" and "600" and gives 800 by
        // 600. A value without "x" throws ArrayIndexOutOfBoundsException, and one that is not a
        // number throws NumberFormatException.
        if ((maxCaptureSize == null) || (maxCaptureSize.length() == 0)) {
            m_maxCaptureSize = null;
        } else {
            final String[] sizes = maxCaptureSize.split("x");
            m_maxCaptureSize = new Dimension(Integer.valueOf(sizes[0]), Integer.valueOf(sizes[1]));
        }
    }

    public Dimension getMaxCaptureSize() {
        return m_maxCaptureSize;
    }

    /**
     * The time limit the page's maxCaptureSec parameter gives, -1 for none, whatever
     * setMaxCaptureSec has set since.
     */
    public int getMaxCaptureSecSetting() {
        // Reads the parameter again each call instead of returning m_maxCaptureSec.
        return m_paramHelper.getInteger(AppletParamNames.maxCaptureSec, -1);
    }

    public boolean isContinueOk() {
        return m_continueOk;
    }

    public void setContinueOk(final boolean continueOk) {
        Log.debug("Setting continueOk: " + continueOk);
        m_continueOk = continueOk;
    }

    public Integer getFrameRate() {
        return m_frameRate;
    }

    public void setFrameRate(final int frameRate) {
        Log.debug("Setting frameRate: " + frameRate);
        // Zero or less stores null, e.g. 5 stays 5 but 0 or -1 becomes null, so getFrameRate can
        // return null.
        m_frameRate = frameRate > 0 ? frameRate : null;
    }

    public Integer getMaxCaptureSec() {
        return m_maxCaptureSec;
    }

    public void setMaxCaptureSec(final int maxCaptureSec) {
        Log.debug("Setting maxCaptureSec: " + maxCaptureSec);
        // Same rule as setFrameRate: 30 stays 30, while the default -1 becomes null.
        m_maxCaptureSec = maxCaptureSec > 0 ? maxCaptureSec : null;
    }

    public boolean isShowClicks() {
        return m_showClicks;
    }

    public void setShowClicks(final boolean showClicks) {
        Log.debug("Setting showClicks: " + showClicks);
        m_showClicks = showClicks;
    }

    public boolean isShowMouse() {
        return m_showMouse;
    }

    public void setShowMouse(boolean showMouse) {
        Log.debug("Setting showMouse: " + showMouse);
        this.m_showMouse = showMouse;
    }

    public void setShowWebCam(boolean showWebCam) {
        Log.debug("Setting showWebCam: " + showWebCam);
        this.m_showWebCam = showWebCam;
    }

    public void setRemoveAudio(boolean removeAudio) {
        Log.debug("Setting removeAudio: " + removeAudio);
        this.m_removeAudio = removeAudio;
    }

    public boolean isShowHalo() {
        return m_showHalo;
    }

    public void setShowHalo(final boolean showHalo) {
        Log.debug("Setting showHalo: " + showHalo);
        m_showHalo = showHalo;
    }

    public void setPlaybackSizeFromString(String playbackSize) {
        Log.debug("Setting playbackSize: " + playbackSize);
        // Parsed like setMaxCaptureSize: "640x480" gives 640 by 480 and null or "" clears the
        // size.
        if ((playbackSize == null) || (playbackSize.length() == 0)) {
            m_playbackSize = null;
        } else {
            String[] parts = playbackSize.split("x");
            m_playbackSize = new Dimension(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]));
        }
    }

    public void setPlaybackSize(Dimension playbackSize) {
        m_playbackSize = playbackSize;
    }

    public void setPlaybackColorFromString(String playbackColor) {
        //do nothing if input malformed
        if ((playbackColor != null) && playbackColor.startsWith("rgb(") && playbackColor.endsWith(")")) {
            // Index 4 skips "rgb(", and length minus 1 drops the closing ")".
            int start = 4;
            int end = playbackColor.length() - 1;
            String[] parts = playbackColor.substring(start, end).split(",");
            // "rgb(10,20,30)" gives an opaque color and "rgb(10,20,30,128)" adds alpha 128; fewer
            // than three parts keeps the old color and parts after the fourth are ignored. A space
            // such as "10, 20" makes Integer.valueOf throw NumberFormatException, and a value
            // outside 0 to 255 makes the Color constructor throw IllegalArgumentException.
            if (parts.length < 3) {
                return;
            } else if (parts.length == 3) {
                m_playbackColor = new Color(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), Integer.valueOf(parts[2]));
            } else {
                m_playbackColor = new Color(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), Integer.valueOf(parts[2]), Integer.valueOf(parts[3]));
            }
        }
    }

    public void setPlaybackColor(Color playbackColor) {
        m_playbackColor = playbackColor;
    }

    public void setPlaybackShadow(boolean playbackShadow) {
        m_playbackShadow = playbackShadow;
    }

    public void setPlaybackStretch(boolean playbackStretch) {
        m_playbackStretch = playbackStretch;
    }

    public String getToggleRecordHotKey() {
        return m_toggleRecordHotKey;
    }

    public void setToggleRecordHotKey(String toggleRecordHotKey) {
        Log.debug("Setting toggleRecordHotKey: " + toggleRecordHotKey);
        m_toggleRecordHotKey = toggleRecordHotKey;
    }

    public String getDoneHotKey() {
        return m_doneHotKey;
    }

    public void setDoneHotKey(String doneHotKey) {
        Log.debug("Setting doneHotKey: " + doneHotKey);
        m_doneHotKey = doneHotKey;
    }

    /**
     * Have setters but no getters; only the editor capture path in startCapture reads them,
     * through hotKey.
     */
    private String m_toggleWebcamBigHotKey;
    private String m_toggleAnnotateHotKey;
    private String m_addFlagHotKey;

    public void setToggleWebcamBigHotKey(String hotKey) {
        Log.debug("Setting toggleWebcamBigHotKey: " + hotKey);
        m_toggleWebcamBigHotKey = hotKey;
    }

    public void setToggleAnnotateHotKey(String hotKey) {
        Log.debug("Setting toggleAnnotateHotKey: " + hotKey);
        m_toggleAnnotateHotKey = hotKey;
    }

    public void setAddFlagHotKey(String hotKey) {
        Log.debug("Setting addFlagHotKey: " + hotKey);
        m_addFlagHotKey = hotKey;
    }

    public void setMinResizeSize(final String minResizeSize) {
        Log.debug("Setting minResizeSize: " + minResizeSize);
        if ((minResizeSize == null) || (minResizeSize.length() == 0)) {
            m_minResizeSize = null;
        } else {
            final String[] sizes = minResizeSize.split("x");
            m_minResizeSize = new Dimension(Integer.valueOf(sizes[0]), Integer.valueOf(sizes[1]));
        }
    }

    public int getCountDownSec() {
        return m_countDownSec;
    }

    public void setCountDownSec(int countDownSec) {
        Log.debug("Setting countDownSec: " + countDownSec);
        m_countDownSec = countDownSec;
    }

    public boolean isSmoothMouse() {
        return m_smoothMouse;
    }

    public void setSmoothMouse(final boolean smoothMouse) {
        Log.debug("Setting smoothMouse: " + smoothMouse);
        m_smoothMouse = smoothMouse;
    }

    public void setMicAmplify(final String micAmplify) {
        Log.debug("Setting micAmplify: " + micAmplify);
        // Parsed with Float.parseFloat and set on AudioCapture for every capture, not kept in a
        // field here.
        AudioCapture.setGain(Float.parseFloat(micAmplify));
    }

    public void setMaxSampleRate(final String maxAudioSampleRate) {
        Log.debug("Setting maxSampleRate: " + maxAudioSampleRate);
        AudioFormats.setSampleRate(Float.valueOf(maxAudioSampleRate));
    }

    public String getDemoId() {
        return m_demoId;
    }

    public void setDemoId(String demoId) {
        // Null is allowed here and leaves demo mode off; "UNIQUE" gets the same time-based id as
        // setCaptureId.
        if (demoId != null && demoId.equalsIgnoreCase("UNIQUE")) {
            demoId = String.valueOf(System.currentTimeMillis() / 1000);
            Log.debug("Generating unique demoId: " + demoId);
        }
        Log.debug("Setting demoId: " + demoId);
        m_demoId = demoId;
    }

    public void setFilePath(final String importPath) {
        Log.debug("Setting importPath: " + importPath);
        m_filePath = importPath;
    }

    @Override
    public void setSkinProperty(String key, String value) {
        Log.debug("Setting skin property: " + key + " = " + value);
        // Skin properties go straight to the frame display, which capture and playback both use.
        m_screencastFrameDisplay.setProperty(key, value);
    }

    /**
     * Does nothing until startPlayback has set m_playableTask; the seek itself runs as a task
     * after any queued earlier.
     */
    public void seekPlayback(final int amount) {
        if (m_playableTask == null) {
            return;
        }
        m_taskExecutor.submit(new DelayedPlaybackTask(this, amount));
    }

    public void scheduleSeek(final long value) {
        if (m_playableTask == null) {
            return;
        }
        m_taskExecutor.submit(new PlaySeekTask(this, value));
    }

    /**
     * With no playback these getters return markers, not values: -1 for position and frame count,
     * 0 for length and current frame.
     */
    public long getPlaybackTime() {
        if (m_playableTask == null) {
            return -1;
        }
        return m_playableTask.getPositionMS();
    }

    public long getSourceLength() {
        if (m_playableTask == null) {
            return 0;
        }
        return m_playableTask.getTotalMS();
    }

    public long getCurrentFrame() {
        if (m_playableTask == null) {
            return 0;
        }
        return m_playableTask.getCurrentFrame();
    }

    public long getFrameCount() {
        if (m_playableTask == null) {
            return -1;
        }
        return m_playableTask.getFrameCount();
    }

    public Dimension getPlayableSize() {
        if (m_playableTask != null) {
            return m_playableTask.getSize();
        }
        return null;
    }

    /**
     * The trim is applied at once on the caller's thread, not queued like the seeks.
     */
    public void setTrimRange(long start, long end) {
        if (m_playableTask != null) {
            m_playableTask.trim(start, end);
        }
    }

    public void pausePlayback() {
        if (m_playableTask != null) {
            m_playableTask.setPaused(true);
        }
    }

    /**
     * Queued even when no playback exists yet; the notifier runs after the tasks ahead of it.
     */
    public void setTrimHandles(final String callback, final long start, final long end) {
        Log.debug("Adding setTrimHandles with callback: " + callback);
        m_taskExecutor.submit(new PlayableNotifier(this, start, end, callback));
    }

    public String getCaptionsName() {
        return m_captionsName;
    }

    /**
     * Short form that always forces the captions to be displayed.
     */
    public void setCaptions(String callback, String newCaptionsName, boolean align) {
        setCaptions(callback, newCaptionsName, align, true);
    }

    public void setCaptions(String callback, String newCaptionsName, boolean align, boolean forceDisplay) {
        Log.debug("Adding setCaptions with callback: " + callback + " and name: " + newCaptionsName);
        m_taskExecutor.submit(new CaptionsTask(this, newCaptionsName, align, forceDisplay, callback));
    }

    public void updatePlayback(boolean showClicks) {
        Log.debug("Adding updatePlayback");
        m_taskExecutor.submit(new PlayableSettingsApplier(this, showClicks));
    }

    public void startImageServer(String callback) {
        m_taskExecutor.submit(new ImageCallbackTask(this, callback));
    }

    public void checkExists(final String callback) {
        Log.debug("Adding doCheckExists with callback: " + callback);
        // Each of these jobs takes the capture id current when it is called, so changing the id
        // later does not affect a task already queued.
        m_taskExecutor.submit(new CheckNonEmptyTask(getCaptureId(), new BooleanResultCallback(this, callback)));
    }

    public void deleteCapture(final String callback) {
        Log.debug("Adding doDelete with callback: " + callback);
        m_taskExecutor.submit(new ValidityCheckTask(getCaptureId(), new BooleanTaskCallback(this, callback)));
    }

    public void getDetail(final String callback) {
        Log.debug("Adding doDetail with callback: " + callback);
        m_taskExecutor.submit(new CaptureInfoCollector(getCaptureId(), new CaptionsCollector(this, callback)));
    }

    public void importSom(String callback) {
        Log.debug("Adding doSOMImport with callback: " + callback);
        m_taskExecutor.submit(new SomImportRunnable(this, callback));
    }

    public void exportSom(String callback, String captureId) {
        Log.debug("Adding doSOMExport with callback: " + callback);
        m_taskExecutor.submit(new ExportSomTask(this, captureId, callback));
    }

    public void listDemos(final String callback) {
        Log.debug("Adding doDemoList with callback: " + callback);
        m_taskExecutor.submit(new DemoListLoader(this, callback));
    }

    public void listCaptures(final String callback) {
        Log.debug("Adding doList with callback: " + callback);
        m_taskExecutor.submit(new TempDirCleanup(this, callback));
    }

    public void listMods(final String callback) {
        Log.debug("Adding doListMods with callback: " + callback);
        m_taskExecutor.submit(new ModListTask(getCaptureId(), new ModifyListener(this, callback)));
    }

    /**
     * An empty or null option leaves sel null; a name that is not a ModSelections.Type constant
     * makes valueOf throw IllegalArgumentException before anything is queued.
     */
    public void runEditor(final String callback, String option, String time) {
        Log.debug("Adding doEditor with callback: " + callback + " and type: " + option + " and arg: " + time);
        ModSelections.Type sel = null;
        if (option != null && option.length() != 0) {
            sel = ModSelections.Type.valueOf(option);
        }
        // The limit goes to the task in milliseconds: 30 seconds becomes 30000, and no limit
        // becomes -1L. The relay gets true here and false in runEditorEdit, and the two methods
        // use different listeners.
        m_taskExecutor.submit(new ModEditTask(getCaptureId(), sel, time, new ResourceRoot(m_screencastFrameDisplay), this, getMaxCaptureSec() == null ? -1L : getMaxCaptureSec() * 1000, getFrameRate(), new EditTaskRelay(getCaptureId(), true, new ModifyCallbackAdapter(this, callback, option))));
    }

    public void runEditorEdit(String callback, int option, String time) {
        Log.debug("Adding doEditorEdit with callback: " + callback + " and type: " + option + " and arg: " + time);
        m_taskExecutor.submit(new ModEditTask(getCaptureId(), option, time, new ResourceRoot(m_screencastFrameDisplay), this, getMaxCaptureSec() == null ? -1L : getMaxCaptureSec() * 1000, getFrameRate(), new EditTaskRelay(getCaptureId(), false, new PlaybackProgressListener(this, callback, option))));
    }

    public void deleteLastMod(String callback) {
        Log.debug("Adding doDeleteLastMod with callback: " + callback);
        m_taskExecutor.submit(new ApplyCutTask(this, callback));
    }

    public void chooseColor(String callback, String text, Color originalColor) {
        Log.debug("Adding doChooseColor with callback: " + callback);
        m_taskExecutor.submit(new ColorChooserTask(this, originalColor, text, callback));
    }

    /**
     * Errors while building or queueing the capture are logged and not rethrown, so the page's
     * callback gets no report of them.
     */
    public void startCapture(final String callback) {
        Log.debug("Adding doCapture with callback: " + callback);
        try {
            // Without a skin no capture frame can be shown, so the method returns before parsing
            // sizes or queueing anything.
            if (!FrameDisplaySettings.isAvailable()) {
                Log.debug("Failed to find Skin so can't start capture frame!");
                return;
            }

            Dimension captureSize = null;
            // Null captureSize means full screen: this happens when no size is given or it is
            // "fullscreen" in any case; "640x480" gives 640 by 480.
            if ((getCaptureSize() != null) && !getCaptureSize().equalsIgnoreCase("fullscreen")) {
                String[] sizes = getCaptureSize().split("x");
                captureSize = new Dimension(Integer.valueOf(sizes[0]), Integer.valueOf(sizes[1]));
            }

            // The editor app's capture: the session CaptureFactoryHolder builds, with its control bar.
            if (CaptureFactoryHolder.isInUse() && getDemoId() == null) {
                com.lorromex.capture.session.CaptureSession session = CaptureFactoryHolder.createCapture(this, captureSize, callback);
                session.setFrameDisplay(new com.lorromex.display.ScreencastFrameDisplay(m_screencastFrameDisplay));
                session.setTrackMouse(true);
                // The countdown's seconds, as Record more's, record over's and replace's sessions have them.
                session.setMode(3);
                // The hot keys the editor set (CaptureConfigApplier) and the done key of the applet's parameters,
                // as the session's callers hand them on; "" clears one.
                session.setVideoOptions(hotKey(m_toggleRecordHotKey)).setAudioOptions(hotKey(m_toggleAnnotateHotKey))
                        .setOverlayOptions(hotKey(m_toggleWebcamBigHotKey)).setCursorOptions(hotKey(m_addFlagHotKey))
                        .setExtraOptions(hotKey(m_doneHotKey));
                // Run by ShowingNotifier, which reports "showing" once the bar is up (the editor then
                // takes its settings as applied).
                m_taskExecutor.submit(getCaptureId(), AppletParamNames.doCapture.name(), new ShowingNotifier(this, session, callback));
                // Returning here keeps the CaptureTask path below from queueing a second capture.
                return;
            }
            // an unset limit is passed on as -1
            int maxCaptureSec = getMaxCaptureSec() == null ? -1 : getMaxCaptureSec();
            // A demo id selects the scripted capture with its own state listener; otherwise a
            // plain capture reports through TaskStateReporter.
            CaptureTask task = getDemoId() == null
                    ? new CaptureTask(getCaptureId(), getCaptureTitle(), getFrameRate(), maxCaptureSec, captureSize,
                    m_maxCaptureSize, isContinueOk(), new TaskStateReporter(this, callback))
                    : new ScriptCaptureTask(getCaptureId(), getDemoId(), getCaptureTitle(), getFrameRate(), maxCaptureSec,
                    captureSize, m_maxCaptureSize, isContinueOk(), new CaptureStateListener(this, callback));
            task.setShowClicks(isShowClicks());
            task.setShowHalo(isShowHalo());
            // The fallback follows the autoStart parameter.
            task.setFallbackEnabled(isAutoStart());
            task.setConfig(m_screencastFrameDisplay);
            // Raw mouse is the inverse of smoothMouse, so with the default false the mouse is raw.
            task.setRawMouse(!isSmoothMouse());
            task.setInteractive(true);
            task.setAudioGain(getCountDownSec());
            task.setCropSize(m_minResizeSize);
            task.setMicName(getToggleRecordHotKey());
            task.setOutputPath(getDoneHotKey());

            // The tag carries this applet to the task.
            task.setTag(new AppletHolder(this));
            String cmdId = getCaptureId();
            String cmdText = AppletParamNames.doCapture.name();
            // Queued with the capture id and command name, the same keys the session path uses.
            m_taskExecutor.submit(cmdId, cmdText, new CaptureStarter(this, task, callback));
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Null and "" both become null.
     */
    private static String hotKey(String key) {
        return key == null || key.isEmpty() ? null : key;
    }

    /** The capture task running on the queue now, or null when no capture runs. */
    private CaptureTask getCurrentCaptureTask() {
        // instanceof is false for null, so this returns null both when the executor is idle and
        // when it runs another kind of task.
        Runnable current = m_taskExecutor.current();
        return current instanceof CaptureStarter ? ((CaptureStarter) current).task : null;
    }

    /**
     * Pauses (true) or resumes (false) the running capture. Does nothing when no capture runs.
     */
    public void pauseCurrentTask(boolean pause) {
        CaptureTask task = getCurrentCaptureTask();
        if (task != null) {
            // The pause flag goes to the task through onResult.
            task.onResult(pause);
        }
        com.lorromex.capture.session.CaptureSession session = getCurrentSession();
        // A session that has not started yet is not paused.
        if (session != null && session.isStarted()) {
            session.setPaused(pause);
        }
    }

    /** The editor app's capture session running on the queue now, or null. */
    private com.lorromex.capture.session.CaptureSession getCurrentSession() {
        Runnable current = m_taskExecutor.current();
        return current instanceof ShowingNotifier ? ((ShowingNotifier) current).session : null;
    }

    /** The recorder's pause frame pauses (true) or resumes (false) the running capture. */
    public void setPaused(boolean pause) {
        pauseCurrentTask(pause);
    }

    /**
     * Called each second while a capture runs: with show, the capture's control frame is brought
     * back in front of the windows being recorded. Does nothing when no capture runs.
     */
    public void refreshPaused(boolean show) {
        CaptureTask task = getCurrentCaptureTask();
        if (show && task != null) {
            task.bringToFront();
        }
    }

    /**
     * Ends the running capture: its task is woken from its wait and tears the recorder down.
     */
    public void stopCurrentTask() {
        // A running capture task is used before a session; only one of the two can be current,
        // since current() returns one Runnable.
        Object task = getCurrentCaptureTask();
        if (task == null) {
            task = getCurrentSession();
        }
        if (task == null) {
            return;
        }
        // notify must be called while holding the object's monitor, or it throws
        // IllegalMonitorStateException; it wakes one thread waiting on that object.
        synchronized (task) {
            task.notify();
        }
    }

    public void startPlayback(final String callbackFunction) {
        startPlayback(callbackFunction, true);
    }

    public void startPlayback(final String callbackFunction, final boolean seekAfterStart) {
        Log.debug("Adding doPlayback with callback: " + callbackFunction + " size: " + getWidth() + "x" + getHeight());

        if (!FrameDisplaySettings.isAvailable()) {
            Log.debug("Failed to find Skin so can't start playback!");
            return;
        }

        // m_playableTask is assigned before the controller runs, so the playback getters and seeks
        // start using it at once, even while the controller waits in the queue.
        m_taskExecutor.submit(m_playableTask = new PlaybackController(getCaptureId(), this, m_screencastFrameDisplay,
                new PlayingCallback(this, seekAfterStart, callbackFunction)).setSizeTo(m_playbackSize)
                .setBackground(m_playbackColor).setFit(m_playbackStretch).setHidden(m_playbackShadow)
                .setShowClicks(isShowClicks()).setShowHalo(isShowHalo()));
    }

    public void uploadLog(String callback) {
        Log.debug("Adding doUploadLog with callback: " + callback);
        m_taskExecutor.submit(new FeedbackLogUploader(this, callback));
    }

    public void runDemoEditor(String callback) {
        Log.debug("Adding doDemoEditor with callback: " + callback);
        m_taskExecutor.submit(new DemoEditorRunner(this, callback));
    }

    final String getPref(String option) {
        // Returns "" when the preference has no stored name.
        return new RecordingInfo(option).getNameOrDefault("");
    }

    final void setPref(String key, String value) {
        new RecordingInfo(key).setName(value);
    }

    final void ensureImageServer() {
        if (m_imgServer == null) {
            // Built only on the first call; later calls reuse the same server until destroy.
            m_imgServer = new LocalImageServer(56565, new ImageRequestHandler(this));
        }
    }

    /** The editor's name of the recording's length (getFrameCount). */
    public long getRecordingLengthMS() {
        return getFrameCount();
    }

    /** The editor's name of the intro's length (getSourceLength). */
    public long getIntroLengthMS() {
        return getSourceLength();
    }

    /** The editor's name of the outro's length (getCurrentFrame). */
    public long getOutroLengthMS() {
        return getCurrentFrame();
    }

    /** The frame display the editing tasks draw with, as runEditor hands it on. */
    public ResourceRoot getRecordingSource() {
        return new ResourceRoot(m_screencastFrameDisplay);
    }

    /** Queues a task after the tasks queued before it. */
    public void queueTask(Runnable task) {
        m_taskExecutor.submit(task);
    }

    /** Cancels the task running on the queue now when it can be cancelled (an edit); does nothing otherwise. */
    public void cancel() {
        // Only a running TaskCallback is completed; other tasks, and tasks still waiting in the
        // queue, are left alone.
        Runnable current = m_taskExecutor.current();
        if (current instanceof com.lorromex.capture.tasks.TaskCallback) {
            ((com.lorromex.capture.tasks.TaskCallback) current).onComplete();
        }
    }
}
