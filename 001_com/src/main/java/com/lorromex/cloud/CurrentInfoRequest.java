/*
 * Writes the recording's info file as a put body, then lets the recording's id data add its own
 * fields before the info is saved.
 */
package com.lorromex.cloud;

import java.io.IOException;
import java.io.OutputStream;

class CurrentInfoRequest extends FilePutRequest {
    final CloudCommitter committer;
    final CloudRecordingInfo.State state;
    final long startTime;
    final long endTime;

    CurrentInfoRequest(CloudCommitter committer, String currentInfoPath, CloudRecordingInfo.State state, long startTime, long endTime) {
        super(currentInfoPath);
        this.committer = committer;
        this.state = state;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    protected void writeContent(OutputStream stream) throws IOException {
        // The info combines the state, name, last-modified time, duration, both range values and
        // the location's trial.
        CloudRecordingInfo info = new CloudRecordingInfo(state, committer.localRecording.getName(), committer.localRecording.getLastModified(), committer.localRecording.generateId().getDuration(), startTime, endTime, committer.localRecording.getLocation().getTrial());
        // The info carries the recording's committed settings along.
        committer.localRecording.generateId().writeToCloudInfo(info);
        info.save(stream);
    }
}
