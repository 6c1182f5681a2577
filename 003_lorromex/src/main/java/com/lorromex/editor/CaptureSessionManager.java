package com.lorromex.editor;

import com.lorromex.common.TmpDir;

/**
 * The recorder session (CaptureSession) under the names this editor uses, plus the ids of new
 * recordings.
 */
public class CaptureSessionManager extends CaptureSession {
    private static long lastCaptureTime = System.currentTimeMillis();

    public static void setListener(EditorDisplayProperties props) {
        setDisplayProperties(props);
    }

    /** While the recorder still needs its config this applies it and gives false; else see stop. */
    public static boolean configureOrStop() {
        return stop();
    }

    /** The id of the recording the session captures to; null before any capture. */
    public static String getCaptureId() {
        return getLocation() == null ? null : getLocation().getId();
    }

    public static String newCaptureId() {
        return generateId(EditorManager.currentLocation());
    }

    /**
     * Ids come from the clock but never repeat or go backwards: a second call in the same
     * millisecond takes the last id plus one. The new id's files are kept in dir.
     */
    public static synchronized String generateId(TmpDir dir) {
        long time = System.currentTimeMillis();
        if (lastCaptureTime >= time)
            time = lastCaptureTime + 1;
        lastCaptureTime = time;
        String id = String.valueOf(time);
        TmpDir.register(id, dir);
        return id;
    }
}
