package com.lorromex.editor.body;

import com.lorromex.editor.CaptureSession;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.CloseWatcher;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EditorEventBus;
import com.lorromex.editor.EditorEventListener;
import com.lorromex.userdata.LocationObject;

import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The recorder screen: while the capture runs, the editor shows only a small pause frame; the
 * recording goes to location.
 */
public class RecorderBody extends BaseBody {

    /**
     * Asked when the recorder opens and before the user goes back to it.
     */
    public interface CallBack {
        void resetLocationIfNotTray();

        boolean canReturnToRecorder();
    }

    /** The recording the recorder writes to. */
    static LocationObject location;
    private static CallBack callback;
    /** False while the detail screen holds work that going back to the recorder would lose. */
    private static boolean continueOk = true;

    public static void setLocation(LocationObject loc) {
        location = loc;
    }

    public static void setCallback(CallBack cb) {
        callback = cb;
    }

    public static void setContinueOk(boolean ok) {
        continueOk = ok;
    }

    /**
     * Whether the user may go back to the recorder: only when allowed and the callback agrees.
     */
    public static boolean canLeave(boolean ask) {
        if (!continueOk)
            return false;
        if (!ask || callback == null)
            return true;
        return callback.canReturnToRecorder();
    }

    /** The capture applet the recorder runs; null until the capture starts. */
    com.lorromex.capture.CaptureApplet applet;
    boolean capturing;
    boolean paused;
    Runnable doneListener;
    CloseWatcher deleteOnExitDialog;
    Frame pauseFrame;
    Image pauseIcon;
    EditorEventListener recorderHandle;
    private Timer pauseTimer;

    /**
     * Starts the capture for location and shows the pause frame in its place.
     */
    public void setPanel(JPanel panel) {
        if (callback != null)
            callback.resetLocationIfNotTray();
        EditorDisplayProperties props = settings;
        pauseFrame = new Frame(props.getTextWith("recorder", "pauseframe.title", ""));
        pauseIcon = props.getImageResource("recorder", "pauseframe.icon");
        pauseFrame.setIconImage(pauseIcon);
        WindowListener pauseListener = new PauseWindowListener(this);
        pauseFrame.addWindowListener(pauseListener);
        pauseFrame.addWindowListener(new PauseOnDeiconifyListener(this));
        recorderHandle = new CaptureStatusListener(this, pauseListener);
        EditorEventBus.register(recorderHandle);
        deleteOnExitDialog = new DeleteConfirmation(this, props.getTextWith("recorder", "deleteonexit.title", ""),
                props.getTextWith("recorder", "deleteonexit.msg", ""), props.getTextWith("recorder", "deleteonexit.detail", ""));
        CloseManager.addCloseWatcher(deleteOnExitDialog);
        pauseTimer = new Timer(1000, new RecorderTimerListener(this));
        pauseTimer.start();
        CaptureSession.startCapture(location, java.util.Collections.emptyMap());
        // With no location given the capture makes the recording: the recorder writes to that one.
        location = CaptureSession.getLocation();
        applet = CaptureSession.getApplet();
    }

    /**
     * Leaving the recorder: a capture still open is stopped (with nothing recorded its empty
     * recording goes); the next recorder records to the recording it is given, else to a new one.
     */
    public void clear() {
        if (CaptureSession.isRunning())
            CaptureSession.abort();
        if (pauseTimer != null)
            pauseTimer.stop();
        pauseTimer = null;
        if (deleteOnExitDialog != null)
            CloseManager.removeCloseWatcher(deleteOnExitDialog);
        if (recorderHandle != null)
            EditorEventBus.unregister(recorderHandle);
        location = null;
    }

    /**
     * Record again: the current capture stops and a new recording starts in the same screen.
     */
    public void reset() {
        if (CaptureSession.isRunning())
            CaptureSession.abort();
        capturing = false;
        paused = false;
        location = Editor.newRecording();
        CaptureSession.startCapture(location, java.util.Collections.emptyMap());
        // With no location given the capture makes the recording: the recorder writes to that one.
        location = CaptureSession.getLocation();
        applet = CaptureSession.getApplet();
    }
}
