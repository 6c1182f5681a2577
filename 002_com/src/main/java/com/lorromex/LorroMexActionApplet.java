/*
 * Acts as the page-facing controller for saved captures. Init reads applet parameters, loads
 * CaptureMetadata for the captures in the temp directory and creates a single JsWorker. The public
 * methods the page calls then edit those details or build upload and export jobs, which run on
 * that worker and are handed a reference to this applet. Export and upload options live in
 * package-visible fields. Results go back to the page through callJs, and playback is drawn
 * double-buffered with an optional scaled mouse overlay. Account details persist in a serialized
 * meta file, and destroy cancels jobs and drops references.
 */
package com.lorromex;

import com.lorromex.awt.PlaySlider;
import com.lorromex.awt.ToggleButton;
import com.lorromex.youtube.YouTubeUploader;
import com.lorromex.export.Chapter;
import com.lorromex.export.WatermarkedSource;
import com.lorromex.common.AppDirectories;
import com.lorromex.common.AppletChecker;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.JsBridge;
import com.lorromex.common.JsWorker;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.ThreadDeathWatcher;
import com.lorromex.modify.ModDescriptor;
import com.lorromex.modify.BestZoomSettings;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sound.sampled.TargetDataLine;

import netscape.javascript.JSObject;

public class LorroMexActionApplet extends Applet implements EventHandler {
    /**
     * Package-visible default of 800 for the maximum encode width, so other classes in
     * com.lorromex can read or change it.
     */
    int m_maxEncodeWidth = 800;
    /**
     * Temp directory holding captures; init sets it once, from the tmpDir parameter or else the
     * application default.
     */
    private CaptureTmpDir m_tmpDir;
    private List m_detectedMixers;
    private String m_micName;
    private TargetDataLine m_targetDataLine;
    /**
     * Bridge installed by handleEvent; once set, callJs sends every call through it instead of the
     * page window.
     */
    private JsBridge m_jsCallBack;
    private JSObject m_mainWindow;
    /**
     * Single background worker that every submitTask call feeds; init creates it before the
     * startupListener task is submitted.
     */
    protected JsWorker m_taskExecutor;
    /**
     * Most recent upload job; each start method replaces this reference, and destroy cancels only
     * the job held here.
     */
    private UploadJob m_uploadTask;
    /**
     * Most recent export job, replaced by each startExportTask call and cancelled by destroy.
     */
    private VideoExportTask m_exportTask;
    /**
     * CaptureMetadata entries loaded by init and searched by name in findCaptureDetails; destroy
     * sets the list to null.
     */
    private List m_captureDetails = new ArrayList();
    private ToggleButton m_playButton;
    private ToggleButton m_pauseButton;
    private Label m_currentTime;
    private PlaySlider m_playSlider;
    private Panel m_controls;
    private Panel m_waitingForDownloadPanel;
    private boolean m_showingWaitForDownload;
    /**
     * Latest playback image; update draws nothing while it is null, and its size fixes the
     * off-screen buffer's size the first time update runs.
     */
    private BufferedImage m_playImage;

    /**
     * Off-screen buffer for double buffering, created lazily in update and reused afterwards.
     */
    private Image m_offScreen;
    /**
     * Frame whose image is a CapturedMouseEvent; when set, update scales it and draws the pointer
     * over the play image.
     */
    private MediaFrame m_capturedMouse;
    /**
     * Upload back ends; getUploadUrl checks them in a fixed order and reports the first one that
     * is set.
     */
    S3Uploader m_upload = null;
    YouTubeUploader m_ytUpload = null;
    Uploader m_gdocUpload = null;
    VimeoUploader m_vimeoUpload = null;

    private long m_playDurationMS = 0;
    private String m_playName;
    private boolean m_enabledControls = true;
    private String m_jsPositionListener;
    private int m_startPosition = 0;
    String m_exportPath;
    private FrameDiffer m_drawMouse;
    /**
     * Factor passed to the captured mouse image's scale call before the pointer is drawn over the
     * play image.
     */
    private float m_imageScaledDown;
    private Map m_exportNotes = new TreeMap();
    /**
     * Export options, package-visible; mouse, clicks and halo default to on, while the removal of
     * audio and of the web cam default to off.
     */
    boolean m_exportWithNotes;
    boolean m_exportWithMouse = true;
    boolean m_exportWithClicks = true;
    boolean m_exportWithHalo = true;
    boolean m_exportWithOutAudio = false;
    boolean m_exportWithOutWebCam = false;
    String m_ytUser;
    private String m_ytPassword;
    /**
     * Background settings, package-visible: black, no shadow and stretching on by default.
     */
    Color m_backgroundColor = Color.BLACK;
    boolean m_backgroundShowShadow = false;
    boolean m_backgroundStretch = true;
    /**
     * Value of the up parameter; a positive value lets updateCaptureInfo keep tags.
     */
    int m_up;
    private ThreadDeathWatcher m_watchForThreadDeath;
    private String m_captions;
    /**
     * Cut settings and web cam window state, filled in from outside through the three setters
     * below.
     */
    ModDescriptor m_cutMod;
    MarkPositions m_cutMarkPositions;
    WindowSettings m_webCamState;

    public void setCutMod(ModDescriptor cutMod) {
        m_cutMod = cutMod;
    }

    public void setCutMarkPositions(MarkPositions cutMarkPositions) {
        m_cutMarkPositions = cutMarkPositions;
    }

    public void setWebCamState(WindowSettings state) {
        m_webCamState = state;
    }

    @Override
    public void init() {
        // When the check fails, init returns at once, so none of the state below is created, the
        // task worker included.
        if (!new AppletChecker(this).check()) return;
        Log.info((Object) ("--- Init applet: " + this));
        // A DNS cache time of zero makes the JVM skip caching successful host lookups, so each
        // connection resolves names again; the property applies to the whole JVM.
        Security.setProperty("networkaddress.cache.ttl" , "0");

        //We get the temporary location passed in to us.
        //If not passed, we assume we should fetch the defaults location.
        String tmpDirStr = getParameter(AppletParamNames.tmpDir.name());
        if (tmpDirStr != null) {
            m_tmpDir = new CaptureTmpDir(tmpDirStr);
            Log.info((Object) ("Setting our tmp dir from param: " + tmpDirStr));
        } else {
            m_tmpDir = AppDirectories.getTmpDir();
            Log.info((Object) ("Using app tmp dir since NO param. (" + m_tmpDir.getPath() + ")"));
        }

        //Load current recorded sessions
        if (getParameter("noLoadCaptureDetails") == null) {
            //Search the temporary area for details about recordings
            final List<String> stringList = getParameter("sid") != null
                    ? Collections.singletonList(getParameter("sid"))
                    : m_tmpDir.listCaptureNames();
            Log.info((Object) ("Loading current capture details for " + stringList.size() + " recordings"));

            for(String line : stringList) {
                final String captureName = line;
                try {
                    Log.info((Object) ("Found capture name so trying to load: " + captureName));
                    // Names failing isValidName are logged and skipped rather than loaded.
                    if(CaptureMetadata.isValidName(captureName)) {
                        m_captureDetails.add(new CaptureMetadata(captureName));
                    }
                    else {
                        Log.info((Object) ("Ignoring invalid name: " + captureName));
                    }
                } catch (java.io.UncheckedIOException e) {
                    Log.info((Object) ("Ignoring tmp name with no details: " + captureName));
                } catch (Exception e) {
                    Log.info((Object) ("Failed to load details for:" + captureName));
                    Log.error(e);
                }
            }
        } else {
            Log.info((Object) "Not loading any capture details since told not to.");
        }

        m_drawMouse = new FrameDiffer();
        // Reads back the account saved by writeCredentials; a missing or unreadable file yields
        // readCredentials' default pair.
        String[] credentials = readCredentials();
        m_ytUser = credentials[0];
        m_ytPassword = credentials[1];
        // The worker must exist before the startupListener task below is submitted, because
        // submitTask hands tasks straight to it.
        m_taskExecutor = new JsWorker("SOMActionApplet");

        String jsPositionListener = getParameter("positionListener");
        if (jsPositionListener != null)
            setJsPositionListener(jsPositionListener);
        // Numeric parameters here and below go through Integer.valueOf, so a non-numeric value
        // throws NumberFormatException and init stops before reading the rest.
        String screenHeight = getParameter("screenHeight");
        if (screenHeight != null)
            setScreenHeight(Integer.valueOf(screenHeight));
        String positionSec = getParameter("positionSec");
        if (positionSec != null)
            setStartPosition(Integer.valueOf(positionSec));
        String startupListener = getParameter("startupListener");
        if (startupListener != null)
            submitTask(new AppletCommandRunnable(this, startupListener));
        // Hands ThreadDeathWatcher a DestroyRunnable bound to this applet; destroy stops the
        // watcher again.
        m_watchForThreadDeath = new ThreadDeathWatcher(new DestroyRunnable(this));
        String up = getParameter("up");
        if(up != null) {
            m_up = Integer.valueOf(up);
            // Any up value other than the exact string 0 disables the watermark. For example, up=2
            // sets m_up to 2 and disables it, while up=0 leaves it enabled.
            WatermarkedSource.setDisabled(!up.equals("0"));
        }
        String wm = getParameter("wm");
        // Handled after up, so a wm parameter always re-enables the watermark with its text, even
        // when up disabled it.
        if(wm != null) {
            WatermarkedSource.setDisabled(false);
            WatermarkedSource.setWatermarkText(wm);
        }
        URL docBase = getDocumentBase();
        // Pages served from any host other than localhost set the capture server base from
        // protocol and host alone, so any port or path of the page is dropped.
        if(docBase != null && !docBase.getHost().equals("localhost")) {
            CaptureMetadata.setServerBase(docBase.getProtocol() + "://" + docBase.getHost());
        }
    }

    @Override
    public void start() {
        Log.info((Object) ("--- Starting applet: " + this));
    }

    @Override
    public void stop() {
        Log.info((Object) ("--- Stopping applet: " + this));
    }

    @Override
    public void destroy() {
        // Every step runs inside one try, so an exception from any step is logged and the steps
        // after it are skipped.
        try {
            Log.info((Object) ("--- Destroy applet: " + this));
            if(m_watchForThreadDeath != null)
                m_watchForThreadDeath.stop();
            // Only the most recent upload and export jobs are held, so only those two are
            // cancelled, and both before the worker shuts down.
            if(m_uploadTask != null)
                m_uploadTask.cancel();
            if(m_exportTask != null)
                m_exportTask.cancel();
            if(m_taskExecutor != null)
                m_taskExecutor.shutdown();
            // removeAll takes the AWT children off the applet before the references to them are
            // dropped below.
            removeAll();
            m_uploadTask = null;
            m_exportTask = null;
            m_captureDetails = null;
            m_playButton = null;
            m_pauseButton = null;
            m_currentTime = null;
            m_playSlider = null;
            m_controls = null;
            m_playImage = null;
            m_upload = null;
            m_ytUpload = null;
            m_gdocUpload = null;
            m_vimeoUpload = null;
            m_mainWindow = null;
            m_waitingForDownloadPanel = null;
            m_taskExecutor = null;
            m_watchForThreadDeath = null;
            // The audio capture line is closed and dropped last.
            if (m_targetDataLine != null) {
                Log.info((Object) ("Closing target line: " + m_targetDataLine));
                m_targetDataLine.close();
                m_targetDataLine = null;
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Stores the bridge that callJs prefers from then on; a later call replaces it.
     */
    public void handleEvent(JsBridge js) {
        m_jsCallBack = js;
    }

    public void setModifyEnabled(boolean onOff) {
        // The setting goes through a static call, so it applies to every user of BestZoomSettings,
        // not just this applet.
        BestZoomSettings.setBestZoomResize(onOff);
    }

    /**
     * Stores the account, then queues an AppletStarter task on the worker instead of running it on
     * the caller's thread.
     */
    public void setYouTubeCredentials(String user, String password) {
        m_ytUser = user;
        m_ytPassword = password;
        submitTask(new AppletStarter(this));
    }

    public String getUploadUrl() {
        // Checks Vimeo, Google Docs, YouTube and S3 in that order and returns the first set
        // uploader's URL, title, video id or key; with none set, the result is empty.
        if (m_vimeoUpload != null) {
            return m_vimeoUpload.getUrl();
        } else if (m_gdocUpload != null) {
            return m_gdocUpload.getTitle();
        } else if (m_ytUpload != null) {
            return m_ytUpload.getVideoId();
        } else if (m_upload != null) {
            return m_upload.getKey();
        }
        return "";
    }

    public void setScreenHeight(int screenHeight) {
        // The value is only logged; nothing is stored.
        Log.info((Object) ("IGNORING setting screenHeight: " + screenHeight));
    }

    public void setJsPositionListener(String listener) {
        m_jsPositionListener = listener;
    }

    public void setStartPosition(int seconds) {
        m_startPosition = seconds;
    }

    public void updateCaptureInfo(String sid, String name, String location, String description, String tags) {
        // Expects sid to name a capture loaded into m_captureDetails.
        CaptureMetadata desc = findCaptureDetails(sid);
        desc.setName(name);
        desc.setLocation(location);
        desc.setDescription(description);
        // Tags are kept only when the up parameter was positive; otherwise null is stored, so m_up
        // 0 with tags a,b stores null.
        desc.setTags(m_up > 0 ? tags : null);
        //save in background
        submitTask(new DetailsUpdater(this, desc));
    }

    public void updateCaptureInfoExtended(String sid, String name, String address, String description, String tags, String captions) {
        CaptureMetadata desc = findCaptureDetails(sid);
        desc.setName(name);
        desc.setLocation(address);
        // A null description is stored as an empty string; address and captions pass through as
        // given, null included.
        desc.setDescription(description != null ? description : "");
        desc.setKeywords(tags);
        desc.setCaptions(captions);

        //save in background
        submitTask(new DetailsUpdater(this, desc));
    }

    public void startUploadWithOptions(final String sid,
                                       final String destination,
                                       int shared,
                                       int scale,
                                       int withAudio,
                                       int withVideo,
                                       ChannelInfo setUserData,
                                       String categoryId,
                                       String keywords
    ) {
        // A scale of -1 means no target width and gives null, so the job keeps the video's size;
        // any other value becomes the width, e.g. 640 gives width 640.
        final Integer width =  scale != -1 ? scale : null;
        // Each int flag counts as true only when it is exactly 1, so 2 or -1 count as off.
        UploadJob uploadTask = new UploadJob(
                this,
                findCaptureDetails(sid),
                destination, setUserData, categoryId, keywords,
                shared == 1, withAudio == 1, withVideo == 1, width);
        m_uploadTask = uploadTask;
        submitTask(m_uploadTask);
    }

    public void startUploadSimple(final String sid,
                                  int shared,
                                  int withAudio,
                                  int withVideo,
                                  String title,
                                  String description) {
        // Shared goes in as the raw int here, and the current click and halo settings are copied
        // by value when the job is built.
        m_uploadTask = new UploadJob(this,
                findCaptureDetails(sid),
                title,
                description,
                shared,
                withAudio == 1,
                withVideo == 1,
                m_exportWithClicks,
                m_exportWithHalo
        );
        submitTask(m_uploadTask);
    }

    public void startUploadAlt(final String sid,
                               String dest,
                               int shared,
                               int withAudio,
                               String title,
                               String description) {
        // Unlike startUploadSimple, this takes a destination and no video flag, and shared becomes
        // a boolean.
        m_uploadTask = new UploadJob(this,
                findCaptureDetails(sid),
                title,
                description,
                dest,
                shared == 1,
                withAudio == 1,
                m_exportWithClicks,
                m_exportWithHalo
        );
        submitTask(m_uploadTask);
    }

    public void startUploadAltWithName(final String sid,
                                       String dest,
                                       int shared,
                                       int withAudio,
                                       int withVideo,
                                       String title,
                                       String description) {
        // The destination goes last, after the click and halo flags, which selects a different
        // UploadJob constructor from startUploadAlt.
        m_uploadTask = new UploadJob(this,
                findCaptureDetails(sid),
                title,
                description,
                shared,
                withAudio == 1,
                withVideo == 1,
                m_exportWithClicks,
                m_exportWithHalo,
                dest
        );
        submitTask(m_uploadTask);
    }

    /**
     * Caption paths separated by ',' or indexes of available caption tracks.
     */
    public void setCaptions(String paths) {
        // Stored raw; buildCaptions splits and resolves it for each capture.
        m_captions = paths;
    }

    /**
     * These setters only store values; upload and export jobs read them when they are built or
     * run.
     */
    public void setExportWithNotes(boolean exportWithNotes) {
        m_exportWithNotes = exportWithNotes;
    }

    public void setExportWithMouse(boolean exportWithMouse) {
        m_exportWithMouse = exportWithMouse;
    }

    public void setExportWithClicks(boolean exportWithClicks) {
        m_exportWithClicks = exportWithClicks;
    }

    public void setExportWithHalo(boolean exportWithHalo) {
        m_exportWithHalo = exportWithHalo;
    }

    public void setExportWithOutAudio(boolean exportWithOutAudio) {
        m_exportWithOutAudio = exportWithOutAudio;
    }

    public void setExportWithOutWebCam(boolean exportWithOutWebCam) {
        m_exportWithOutWebCam = exportWithOutWebCam;
    }

    public void setBackgroundColor(Color color) {
        m_backgroundColor = color;
    }

    public void setBackgroundShowShadow(boolean onOff) {
        m_backgroundShowShadow = onOff;
    }

    // The same calls in the form the 003 publish form (editor.gui.UploadPublisher) makes them.

    public void login(String user, String password) {
        // Delegates to setYouTubeCredentials, which also queues an AppletStarter.
        setYouTubeCredentials(user, password);
    }

    public void scheduleUpload(String sid, String name, String location, String description, String tags) {
        // Same as updateCaptureInfo, so tags survive only when m_up is positive.
        updateCaptureInfo(sid, name, location, description, tags);
    }

    /** The upload forms' order: title, description, tags, then the account and password (login keeps those; they are no capture details). */
    public void scheduleDetailsUpdate(String sid, String name, String description, String tags, String user, String password) {
        // Location and captions go in as null, and a null description becomes empty inside
        // updateCaptureInfoExtended.
        updateCaptureInfoExtended(sid, name, null, description, tags, null);
    }

    /** javaPlayback has no part in this applet's uploads; scale is the form's link expiry, no width, so the video keeps its size. */
    public void startUploadTask(String sid, String destination, int shared, int scale, int withAudio, int withVideo,
                                ChannelInfo channel, boolean javaPlayback, String categoryId, String keywords) {
        // Passing -1 makes startUploadWithOptions set a null width.
        startUploadWithOptions(sid, destination, shared, -1, withAudio, withVideo, channel, categoryId, keywords);
    }

    public void startUploadSecondary(String sid, String dest, int shared, int withAudio, int withVideo, String title, String description) {
        startUploadAltWithName(sid, dest, shared, withAudio, withVideo, title, description);
    }

    public void startCustomUpload(String sid, String dest, int shared, int withAudio, String title, String description) {
        // Forwards unchanged to startUploadAlt, which takes no video flag.
        startUploadAlt(sid, dest, shared, withAudio, title, description);
    }

    /** The Google Docs upload into the folder chosen on the form. */
    public void startGoogleDocsUpload(String sid, int shared, int withAudio, int withVideo, GoogleDocsFolder folder,
                                      String title, String description) {
        // Builds the same job as startUploadSimple, then gives the chosen folder to the Google
        // Docs uploader before queuing, so the folder is in place before the job can start.
        m_uploadTask = new UploadJob(this, findCaptureDetails(sid), title, description, shared, withAudio == 1,
                withVideo == 1, m_exportWithClicks, m_exportWithHalo);
        m_gdocUpload.setFolder(folder);
        submitTask(m_uploadTask);
    }

    /**
     * These two are aliases under the Without spelling that the publish form uses.
     */
    public void setExportWithoutAudio(boolean exportWithOutAudio) {
        setExportWithOutAudio(exportWithOutAudio);
    }

    public void setExportWithoutWebCam(boolean exportWithOutWebCam) {
        setExportWithOutWebCam(exportWithOutWebCam);
    }

    /** This applet's export has one quality. */
    public void startExport(String sid, String savePath, String destDir, String quality, Dimension size, String format) {
        // Quality is dropped; only the remaining arguments reach startExportTask.
        startExportTask(sid, savePath, destDir, size, format);
    }

    public void startExportTask(String sid,
                                String savePath,
                                String destDir,
                                Dimension size,
                                String format) {
        // The capture's name, title and description go to the task as its capture name, raw name
        // and video name.
        CaptureMetadata desc = findCaptureDetails(sid);
        String captureName = desc.getName();
        String rawName = desc.getTitle();
        String videoName = desc.getDescription();
        int width = desc.getFrameRate();
        final String info = "";
        final Map chapters = desc.getNotes();
        List<Chapter> list = new ArrayList<Chapter>();

        // Each note becomes a chapter from its Integer key and String text, in the map's iteration
        // order; other key or value types throw ClassCastException.
        for(Object o : chapters.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            list.add(new Chapter((Integer) e.getKey(), (String) e.getValue()));
        }

        // The task gets an empty info string, the chapter list, the size and the format; the save
        // path is set before submission, so it is in place when the worker starts the task.
        VideoExportTask exportTask = new VideoExportTask(this, captureName, rawName, videoName, width, info, destDir, size, list, format);
        m_exportTask = exportTask;
        m_exportTask.setSavePath(savePath);
        submitTask(m_exportTask);
    }

    /** Handle callback to js function - don't know if js is actually there or anyone is listening. */
    void callJs(String func, String... params) {
        // A null function name is logged and ignored.
        if (func == null) {
            Log.info((Object) "Can't call js since func is null.");
            return;
        }

        // A bridge set by handleEvent takes precedence and ends the call here.
        if(m_jsCallBack != null) {
            m_jsCallBack.callJs(func, params);
            return;
        }

        if (m_mainWindow == null) {
            try {
                m_mainWindow = null; // only the removed browser plug-in gave a page window (JSObject.getWindow)
                if (m_mainWindow == null) {
                    System.err.println("--- Failed to get mainWindow for javascript.");
                    return;
                }
            } catch (Exception e) {
                System.err.println("--- Exception while getting mainWindow for javascript: " + e.getMessage());
                return;
            }
        }

        // Parameters are logged with Arrays.toString, so callJs("f", "a", "b") logs Calling: f([a,
        // b]).
        Log.info((Object) ("Calling: " + func + "(" + Arrays.toString(params) + ")"));
        // Exceptions from the page call are logged and not rethrown.
        try {
            m_mainWindow.call(func, params);
        } catch (Exception e) {
            Log.info((Object) ("Error calling js function: " + func));
            Log.error(e);
        }
    }

    private void submitTask(Runnable task) {
        // Every background job goes through this one worker.
        m_taskExecutor.submit(task);
    }

    @Override
    public void update(Graphics g) {
        // Painting is skipped until there is both a graphics context and a play image.
        if(g == null || m_playImage == null)
            return;

        // Created once, at the first play image's size, and reused on each later update.
        if(m_offScreen == null) {
            m_offScreen = createImage(m_playImage.getWidth(), m_playImage.getHeight());
        }

        Graphics2D graphics = (Graphics2D) m_offScreen.getGraphics();
        // Bilinear interpolation smooths any scaling done while drawing into the buffer.
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(m_playImage, 0, 0, null);

        if(m_capturedMouse != null) {
            // The CapturedMouseEvent image is scaled by m_imageScaledDown, paired with the frame's
            // own time through withImage, and drawn by FrameDiffer.
            m_drawMouse.draw(graphics,
                    m_capturedMouse.withImage(((CapturedMouseEvent)m_capturedMouse.getImage()).scale(m_imageScaledDown), m_capturedMouse.getTime()));
        }

        // The buffer's graphics are released before the finished image is copied to the screen in
        // one drawImage.
        graphics.dispose();
        g.drawImage(m_offScreen, 0, 0, null);
    }

    @Override
    public void paint(Graphics g) {
        // Runs the default paint first, then draws the buffered image over it.
        super.paint(g);
        update(g);
    }
    public static void deleteMetaFile() {
        // Same meta file that readCredentials and writeCredentials use, so deleting it discards
        // any saved account.
        File metaFile = AppDirectories.getTmpDir().getFile("meta", "");
        if(metaFile.exists())
            metaFile.delete();
    }
    public static String[] readCredentials() {
        //We store our YouTube credentials in temp/meta
        File metaFile = AppDirectories.getTmpDir().getFile("meta", "");
        if(metaFile.exists()) {
            try {
                FileInputStream metaStream = new FileInputStream(metaFile);
                try {
                    // Only java.lang.String may be resolved from the stream; any other class in
                    // the file raises InvalidClassException, which the catch below logs.
                    ObjectInputStream objectStream = new ObjectInputStream(metaStream) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            if (!String.class.getName().equals(desc.getName()))
                                throw new InvalidClassException(desc.getName(), "Unexpected class in credentials file");
                            return super.resolveClass(desc);
                        }
                    };
                    // Reads the user, then the password, the order in which writeCredentials
                    // writes them.
                    return new String[]{(String) objectStream.readObject(), (String) objectStream.readObject()};
                } finally {
                    // The stream is closed in finally, whether reading succeeds or throws.
                    metaStream.close();
                }
            } catch (Exception e) {
                // Any failure is logged, and the method falls through to the default pair below.
                Log.error(e);
            }
        }

        return new String[]{"", ""};
    }

    final void writeCredentials() {
        File metaFile = AppDirectories.getTmpDir().getFile("meta", "");
        try {
            // Passing false opens the file for overwriting, so each write replaces the earlier
            // credentials.
            FileOutputStream metaStream = new FileOutputStream(metaFile, false);
            // Clears read permission for everyone, then grants it back to the owner alone; both
            // calls return false where the file system cannot change the permission.
            metaFile.setReadable(false, false);
            metaFile.setReadable(true, true);
            try {
                ObjectOutputStream objectOutStream = new ObjectOutputStream(metaStream);
                // The user is written before the password to match the read order in
                // readCredentials.
                objectOutStream.writeObject(m_ytUser);
                objectOutStream.writeObject(m_ytPassword);
                objectOutStream.flush();
            } finally {
                metaStream.close();
            }
        } catch (IOException e) {
            // Write failures are logged; the caller gets no signal.
            Log.error(e);
        }
    }

    CaptureMetadata findCaptureDetails(String sid) {
        Log.info((Object) ("Finding cd for id: " + sid));
        try {
            // Linear search by capture name: the first match wins, and no match gives null, as
            // does any exception, which is logged.
            for(Object o : m_captureDetails) {
                CaptureMetadata desc = (CaptureMetadata) o;
                if(desc.getName().equals(sid))
                    return desc;
            }
            return null;
        } catch (Exception e) {
            Log.error(e);
            return null;
        }

    }

    /** Return locations of caption tracks we should use. */
    List buildCaptions(String sid) {
        List result = new ArrayList();
        // With no caption setting, the result is an empty list.
        if(m_captions != null && m_captions.length() > 0) {
            List tracks = CaptionTrack.listTracks(sid);
            // Each comma-separated entry is kept as is when it names a listed track and is
            // otherwise read as an index. With tracks [en, fr], the setting en,1 gives [en, fr].
            // An unknown non-numeric entry throws NumberFormatException, and an index out of range
            // throws IndexOutOfBoundsException.
            for(String s : m_captions.split(",")) {
                if(tracks.indexOf(s) != -1)
                    result.add(s);
                else
                    result.add(tracks.get(Integer.valueOf(s)));
            }
        }

        return result;
    }

}
