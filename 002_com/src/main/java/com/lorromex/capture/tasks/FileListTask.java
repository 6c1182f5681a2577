package com.lorromex.capture.tasks;

import com.lorromex.CaptionTrack;

import java.util.List;

/**
 * Lists the caption tracks stored under the key and reports each one as key, display name and
 * language.
 */
public class FileListTask implements Runnable {

    private String fileListKey;
    private ResultListener listener;

    public FileListTask(String fileListKey, ResultListener listener) {
        this.fileListKey = fileListKey;
        this.listener = listener;
    }

    @Override
    public void run() {
        List<String> tracks = CaptionTrack.listTracks(this.fileListKey);
        for (String track : tracks) {
            String key = track;
            String display = CaptionTrack.getTrackName(track);
            String style = CaptionTrack.getTrackLanguage(track);
            this.listener.onResult(key, display, style);
        }
        // Runs after the loop, so onFinished is still called once when there are no tracks.
        this.listener.onFinished();
    }
}
