/*
 * VideoSource backed by a saved recording. The constructor loads the recording's edit metadata to
 * get its size, checks the recording's temp directory for audio, and commits the metadata. After
 * that the getters return these stored values and the recording's duration. It offers no frame or
 * audio sources and returns null from both, while export runs the host's import with the
 * recording's duration.
 */
package com.lorromex.edit;

import com.lorromex.ResampleAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TmpDir;
import com.lorromex.userdata.Recording;

import java.awt.Dimension;

public class UserDataVideoSource implements VideoSource {
    private Recording recording;
    private boolean hasAudioTrack;
    private Dimension size;

    final VideoFileChooser host;

    UserDataVideoSource(VideoFileChooser host, Recording recording) {
        this.host = host;
        this.recording = recording;

        // Size and audio presence are computed once here, so later changes to the recording do not
        // show up in getSize or hasAudio.
        EditController metadata = EditController.fromLocation(this.recording, null);
        hasAudioTrack = ResampleAudioReader.hasAudio(recording.getTmpDir(), recording.getId());
        size = metadata.getSize();
        metadata.commit();
    }

    @Override
    public long getDuration() {
        return this.recording.getDuration();
    }

    @Override
    public Dimension getSize() {
        return this.size;
    }

    @Override
    public boolean hasAudio() {
        return this.hasAudioTrack;
    }

    @Override
    public TimedValueSource getPrimarySource() {
        return null;
    }

    @Override
    public TimedValueSource getSecondarySource() {
        return null;
    }

    @Override
    public void export(TmpDir tmpDir, String mediaName, Dimension dim, ResultCallback callback) {
        host.runImport(this.recording, tmpDir, mediaName, dim, this.getDuration(), callback);
    }
}
