package com.lorromex.edit.tools;

import java.io.File;

import com.lorromex.ExportConfig;
import com.lorromex.FileVideoUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.VideoFileChooser;
import com.lorromex.edit.VideoSource;
import com.lorromex.edit.display.RecentListDir;
import com.lorromex.modify.ModSelections;

import java.awt.EventQueue;

/**
 * The tool that inserts a video file, or a recording, into the recording at a point: the chooser
 * that picks and loads it, the media name it goes in under, and the video once loaded (null until
 * then, or after a failed load). Applied, the video is written under that name and inserted as
 * recorded-more media.
 */
public class InsertVideoFile extends RecMore {
    /** A file handed in to insert without asking (such as one dropped on the editor); used once. */
    static File file;

    VideoFileChooser chooser;
    String sourceName;
    VideoSource videoLoader;

    /** Picks and loads the video; the tool opens once it is loaded. */
    @Override
    public boolean startCreate(String name, EditController controller, ResultCallback callback) {
        insertName = sourceName = name;
        chooser = new VideoFileChooser(properties, RecentListDir.Type.insertvideo, FileVideoUtils.TrackType.insertVideo, "InsertVideoDir");
        chooser.setIncludeRecordings(true);
        EventQueue.invokeLater(new VideoLoadRunnable(this, new FlagCallback(this, () -> callback.onResult(videoLoader != null)), controller));
        return true;
    }

    /** The preview plays the loaded video at the point, for its length. */
    @Override
    public ExportConfig asExportConfig(EditController context, TimeSpan span) {
        long duration = videoLoader.getDuration();
        audioSource = new ConstantSelections(this, context.getSelections(), duration);
        selection = new ModSelections.Selection(span.getStart(), 0L, selectionType(), 0L, duration);
        return context.previewSelection(selection, audioSource, sourceName, editContext.getOverlayTrack(), editContext.getStyleService());
    }

    /** Writes the loaded video into the recording under the media name; onDone runs once it is. */
    @Override
    public boolean startCreate(String name, EditController controller, TimeSpan span, Runnable onDone) {
        videoLoader.export(controller.getSelections().getTmpDir(), name, null, new FlagCallback(this, onDone));
        return true;
    }
}
