/*
 * A progress listener that is also handed the loaded entry; CloudDeleteCallback passes null on a
 * false result.
 */
package com.lorromex.cloud;

import com.lorromex.common.ProgressListener;

public interface CloudDownloadListener extends ProgressListener {
    void onRecordingLoaded(CloudRecordingEntry result);
}
