/*
 * Starts the editor application. It reads the partner id, optional temp dirs and key=value
 * arguments, then takes a single-instance lock and loads display properties. After that it reopens
 * a saved recording, starts a new one, or shows the recordings manager, and then launches the
 * editor frame. Progress is posted as JSON to an optional status URL given in the arguments. Each
 * early exit reports a status code there and to the event reporter before the process ends with
 * -1. A shutdown hook posts a cancel when the run started but no upload was marked, and it
 * releases the lock.
 */
package com.lorromex.editor;

import com.lorromex.common.AppSettings;
import com.lorromex.common.AppTmpDir;
import com.lorromex.common.DefaultEventReporter;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FileUtils;
import com.lorromex.common.FormUtils;
import com.lorromex.common.InstanceLock;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.Logger3;
import com.lorromex.common.PartnerId;
import com.lorromex.common.PidFile;
import com.lorromex.common.SomLocale;
import com.lorromex.common.TempPaths;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;
import com.lorromex.common.VersionManager;
import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.EditController;
import com.lorromex.editor.body.RecorderBody;
import com.lorromex.login.LoginLauncher;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class EditorMain 
{
    /**
     * Set before main when launched through a custom URL protocol. In that case argument values
     * are URL-decoded and the version manager is not marked ready.
     */
    private static boolean fromCustomProtocol = false;
    /**
     * Target for status POSTs; while it is null, updateStatus does nothing.
     */
    static String updateStatusUrl = null;
    /**
     * Last status sent, read by ShutdownTask to tell a started session from one that exited early.
     */
    static String status = null;
    /**
     * Set through setDidUpload; it keeps the shutdown hook from posting a cancel.
     */
    static boolean uploaded = false;
    
    public static void setFromCustomProtocol(boolean fromCustomProtocol) 
    {
        EditorMain.fromCustomProtocol = fromCustomProtocol;
    }

    public static void setDidUpload()
    {
        uploaded = true;
    }

    public static void main(String[] args)
    {
        DefaultEventReporter eventLogger;

        Logger3.init("app");
        
        // args[0] is the partner id and is required. exitWithStatus ends the process, so the code
        // below never runs without it.
        if (args.length < 1)
        {
            exitWithStatus("incorrect_args");
        }
        
        if (!fromCustomProtocol)
        {
            VersionManager.markReady();
        }

        PartnerId.setPartnerId(args[0]);
        
        // Use the override temp dirs if they were passed as the second arg
        int offset = 1;
        
        // Form is "tmps=<tmpdir>,<realtmpdir>". The split has a limit of 2, so "tmps=/a,/b,c"
        // gives "/a" and "/b,c". When this argument is present, the key=value scan starts one
        // argument later.
        if ((args.length > 1) && args[1].startsWith("tmps="))
        {
            String[] arg = args[1].substring(5).split(",", 2);
            
            AppTmpDir.setTmpDir(new TmpDir(arg[0]));
            
            Logger3.info((Object)("Using args tmpdir: " + arg[0]));

            TempPaths.setBasePath(arg[1]);
            
            Logger3.info((Object)("Using args realtmpdir: " + arg[1]));

            ++offset;
        }
        else
        {
            AppTmpDir.setTmpDir(TmpDir.getDefault());
        }
        
        // Map the args
        boolean showManager = false;
        // Stays null unless a locale argument is given. The null is passed on to
        // SomLocale.parseLocale below.
        String locale = null;

        Map<String, String> props = new HashMap<String, String>();
        
        // Each remaining argument is split on its first '=', with the spaces around it trimmed.
        // For example, "locale = fr_FR" gives key "locale" and value "fr_FR", and "a=b=c" gives
        // "a" and "b=c". Arguments without '=' are skipped.
        for (int i = offset; i < args.length; i++) 
        {
            Logger3.info((Object)("Adding property from args: " + args[i]));

            String[] arg = args[i].split("\\s*=\\s*", 2);
            
            if (arg.length < 2)
            {
                continue;
            }
            
            String key = arg[0];
            String value = arg[1];
            
            if (fromCustomProtocol)
            {
                value = FormUtils.urlDecode(value);
            }
            
            // Keys compare case-insensitively. A showManager argument with any value other than
            // "true" falls through and is stored as an ordinary property.
            if (key.equalsIgnoreCase("showManager") && value.equalsIgnoreCase("true"))
            {
                showManager = true;
            }
            else if (key.equalsIgnoreCase("locale"))
            {
            	locale = value;
            	Logger3.info((Object)("Found locale in args: " + locale));
            }
            else
            {
                // The browser key is applied here and is also stored as a property below. A value
                // naming no Browser constant makes valueOf throw; that is logged and startup
                // continues.
                if (key.equalsIgnoreCase("browser"))
                {
                    try
                    {
                        LaunchBrowser.setDefaultBrowser(com.lorromex.common.Browser.valueOf(value.toUpperCase()));
                    }
                    catch (Exception e)
                    {
                        Logger3.error("Failed to setup browser from arg value: " + value, e);
                    }
                }
                
                // updateStatus is the only key kept out of the display properties; it becomes the
                // status URL instead.
                if (key.equalsIgnoreCase("updateStatus"))
                {
                    updateStatusUrl = value;
                }
                else
                {
                    props.put(key, value);
                }
            }
        }

        // The lock is keyed on the class name, so a second editor instance exits with
        // "already_locked", which is posted as "already".
        InstanceLock lock = new InstanceLock(EditorMain.class.getName());
        
        if (!lock.tryLock())
        {
            Logger3.warn("Bailing since lock is already locked: " + EditorMain.class.getName());
            exitWithStatus("already_locked");
        }

        // Startup stops with "no_skin" when the editor display file is missing.
        if (!EditorDisplayProperties.hasEditorDisplayFile())
        {
            Logger3.warn("No skin properties found!!!!!");
            exitWithStatus("no_skin");
        }

        // The pid file is written only after both the lock and the skin checks pass.
        PidFile.write(EditorMain.class.getName());
        
        try
        {
            // A proxy-state failure is only logged, and startup continues.
            DownloadUrl.loadProxyState();
        }
        catch (Exception e)
        {
            Logger3.error("Failed to load proxy state.", e);
        }
        
        // Set before the properties below are created.
        DisplayProperties.setDefaultLocale(SomLocale.parseLocale(locale));

        // Use the login's properties if there are any
        EditorDisplayProperties properties = LoginLauncher.getDisplayProperties() != null ? LoginLauncher.getDisplayProperties() : new EditorDisplayProperties();
        // AppSettings is initialized with the chosen properties before isManagerEnabled is queried
        // just below.
        AppSettings.initialize(properties);
        
        // Either the showManager argument or the manager setting switches the properties to pro.
        if (showManager || AppSettings.isManagerEnabled()) 
        {
            properties.setPro(true);
        }
        
        // Argument properties are applied after the properties are loaded and initialized.
        for (Map.Entry<String, String> entry : props.entrySet())
        {
            properties.setProperty(entry.getKey(), entry.getValue());
        }
        
        Editor.setDisplayProperties(properties);
        // The editor app's recorder is the capture session with its control bar (ControlFrameV2).
        com.lorromex.capture.CaptureFactoryHolder.setInUse(true);
        // Its mouse and hot keys come through the native listener, as the app's start
        // (StartAppMain.startNative) starts it before handing over here.
        com.lorromex.Native.start();
        // The encoders ask it whether the native encoder library is in use (ffmpeg.native.*).
        com.lorromex.NativeFFmpegLoader.init2(properties);
        // The stock library's requests (the video chooser's stock) come back to its command server.
        StockRequester.start(properties);
        // The cache folder of imported videos optimized for playback.
        com.lorromex.VideoPlaybackTranscodeService.initCacheDir();
        // On the recorder path, a reusable recording is found under the capture id or a new one is
        // made. The manager path only sets the recordings state.
        if (!showManager)
        {
            String captureId = properties.formatText("recorderbody", "captureId");
            
            // A "som" id depends on scheduleLoadComplete. If it returns true, the id is cleared so
            // a new recording is made. If it returns false, the fixed "som_default" name is used.
            if ((captureId != null) && captureId.equalsIgnoreCase("som"))
            {
                if (EditorDisplayProperties.scheduleLoadComplete())
                {
                    Logger3.info((Object)"Using unique ID for recording since we're pro.");
                    captureId = null;
                }
                else
                {
                    Logger3.info((Object)"Using som_default ID for recording.");
                    captureId = "som_default";
                }
            }
            
            boolean dontUseUniqueName = false;
            
            // With no id and scheduleLoadComplete false, the id becomes "default" and
            // dontUseUniqueName is set. With it true, the id stays null, the lookup below is
            // skipped, and newRecordingNamed(null) is called.
            if ((captureId == null) && !EditorDisplayProperties.scheduleLoadComplete())
            {
                captureId = "default";
                dontUseUniqueName = true;
            }
            
            LocationObject loc = null;
            
            // Only a named recording is looked up. Pending deletions and changes are committed
            // first; if that fails, it is logged and the lookup still runs.
            if (captureId != null)
            {
                Location store = Editor.getCurrentLocationStore();
                
                try
                {
                    Logger3.info((Object)"Making sure to try and clear deleted or invalid recordings before checking for existing.");
                    store.commitDeleted();
                    store.commitAll();
                }
                catch (Exception e)
                {
                    Logger3.error("Failed while checking for deleted/invalid recordings.", e);
                }
                
                loc = Editor.getCurrentLocationStore().findByName(captureId, LocationObject.Type.recording);
                
                boolean invalid = false;

                // A thumbnail that is null, or that throws when read, marks the found recording
                // invalid.
                if (loc != null)
                {
                    try
                    {
                        invalid = loc.getThumbnail() == null;
                    }
                    catch (Exception e)
                    {
                        invalid = true;
                        Logger3.error("Failed to get image for previous recording!", e);
                    }
                }
                
                // A recording that is invalid, not valid, or marked deleted or invalid is deleted
                // and dropped. A new one is then created below under the same id; a failed delete
                // is only logged.
                if (loc != null && (invalid || !loc.isValid() || (loc.getMarker() == LocationObject.Marker.deleted) || (loc.getMarker() == LocationObject.Marker.invalid)))
                {
                    // The recording is unusable, so clear it
                    try
                    {
                        Logger3.info((Object)("Found BAD existing recording so deleting for id: " + captureId));
                        loc.delete();
                    }
                    catch (Exception e)
                    {
                        Logger3.error("Failed to delete BAD recording!", e);
                    }
                    
                    loc = null;
                }
                
                // Only the fixed "default" recording must have its edit selections load and
                // commit. If any step throws, the recording is deleted quietly and a new one is
                // created instead.
                if (loc != null && dontUseUniqueName)
                {
                    try
                    {
                        ModSelections mods = ModSelections.getOrCreate(loc.getTmpDir(), loc.getId());
                    
                        ModifiedMedia media = new ModifiedMedia(loc.getId(), mods);
                        
                        EditController.forContext(media).commit();
                    }
                    catch (Exception e)
                    {
                        Logger3.error("Failed to load non-pro default recording so deleting it.", e);
                        loc.deleteQuietly();
                        loc = null;
                    }
                }
            }
            
            // An existing recording opens in the preview state; otherwise a new recording opens in
            // the recorder state.
            if (loc != null)
            {
                Logger3.info((Object)("Found existing recording so going to detail for id: " + captureId));
                RecorderBody.setLocation(loc);
                Editor.setCurrentLocation(loc);
                properties.setState(EditorDisplayProperties.State.preview);
            }
            else
            {
                Logger3.info((Object)("NO existing recording so going to recorder for id: " + captureId));
                
                try
                {
                    RecorderBody.setLocation(Editor.newRecordingNamed(captureId));
                    properties.setState(EditorDisplayProperties.State.recorder);
                }
                catch (FileUtils.FailedToCreateDirException e)
                {
                    // If the new recording's folder cannot be created, the skin's cantwrite alert
                    // is shown with the parent folder as LOCATION, and startup exits with "error".
                    Logger3.info((Object)("Exiting recorder since we can't start new recording at path: " + e.getPath()));
                    
                    String message = properties.getTextOr("screenrecorder", "alert.cantwrite", FormUtils.params("LOCATION", new File(e.getPath()).getParent()));
                    showErrorDialog(message);
                    exitWithStatus("error");
                }
            }
        }
        else
        {
            Logger3.info((Object)"Told to show manager at startup.");
            properties.setState(EditorDisplayProperties.State.recordings);
        }

        // The reporter created here is shared by the event-bus filter and the shutdown hook.
        eventLogger = new DefaultEventReporter();

        EditorEventBus.register(new JsEventFilter(eventLogger));

        // The hook also runs when System.exit is called from exitWithStatus, so the lock is
        // released on those exits too.
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownTask(eventLogger, lock)));

        // A recording id in the upload properties is reported on its own thread, so startup does
        // not wait on that request.
        String id = properties.formatText("upload", "recording.id");
        
        if (id != null)
        {
            ThreadUtils.startThread("ReportRecordingLaunch", new RecorderLaunchReportTask(id));
        }
        
        try
        {
            EditorFrameManager.launch(properties);
            // The 002 controller's dialogs (the step document's, feedback, the account chooser …)
            // show with this skin over the editor's frame, as SOMEditorFrame's start sets them.
            EditorController.resources = properties;
            EditorController.dialogHost = new ModalPanelOverlay(EditorFrameManager.getFrame());
            // "started" is posted only once the frame has launched and the dialog host is set; any
            // failure before that exits with "error".
            updateStatus("started");
        }
        catch (Exception e)
        {
            Logger3.error("Failed to start EditorFrame.", e);
            exitWithStatus("error");
        }
    }

    /**
     * Called before the editor frame exists, so the message is shown over a temporary undecorated,
     * always-on-top frame. showMessageDialog blocks until the user dismisses it, and only then is
     * the frame hidden and disposed.
     */
    private static void showErrorDialog(String message)
    {
        Frame frame = new Frame();
        frame.setAlwaysOnTop(true);
        frame.setResizable(false);
        frame.setUndecorated(true);
        frame.setVisible(true);
        frame.setLocationRelativeTo(null); 
        
        JOptionPane.showMessageDialog(frame, message, "Error", JOptionPane.ERROR_MESSAGE);
        
        frame.setVisible(false);
        frame.dispose();
    }
    
    /**
     * Posts "already" for the lock case and "error" for every other code. It reports onExit with
     * the exact code, then ends the process with -1. Shutdown hooks registered by then still run.
     */
    private static void exitWithStatus(String status)
    {
        updateStatus(status.equals("already_locked") ? "already" : "error");
        new DefaultEventReporter().report("onExit", status);
        System.exit(-1);
    }
    
    /**
     * Does nothing without a status URL. Otherwise it stores the status for ShutdownTask before
     * sending, even if the request then fails. It posts a JSON body such as {"status": "started"}.
     * Request failures are logged, not thrown.
     */
    static void updateStatus(String status)
    {
        if (updateStatusUrl == null) return;
        
        try
        {
            Logger3.info((Object)("Updating status to: " + status + " (url: " + updateStatusUrl + ")"));
            
            EditorMain.status = status;

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("content-type", "application/json");

            String response = DownloadUrl.request(updateStatusUrl, headers, new StatusBodyWriter(status), "POST");
            Logger3.info((Object)("Response from status update: " + response));
        }
        catch (Exception e)
        {
            Logger3.error("Failed to call updateStatus: " + updateStatusUrl, e);
        }
    }
}
