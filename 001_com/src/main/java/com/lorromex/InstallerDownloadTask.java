package com.lorromex;

import com.lorromex.common.AppTmpDir;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads the internal-audio driver installer into the temp folder, from the address in the
 * setting lorromex.audiodriver.url, and tells the target Boolean.TRUE once it is there.
 */
class InstallerDownloadTask implements Runnable {
    final ResultCallback target;

    InstallerDownloadTask(ResultCallback target) {
        this.target = target;
    }

    public void run() {
        boolean done = false;
        String url = System.getProperty("lorromex.audiodriver.url");
        if (url == null) {
            Logger3.warn("No address set for the audio driver installer.");
        } else {
            File installer = new File(AppTmpDir.getTmpDir().getPath(), url.substring(url.lastIndexOf('/') + 1));
            try (InputStream in = DownloadUrl.open(url)) {
                Files.copy(in, installer.toPath(), StandardCopyOption.REPLACE_EXISTING);
                NativeAudioHelper.file = installer;
                done = true;
            } catch (Exception e) {
                Logger3.error("Failed to download the audio driver installer.", e);
            }
        }
        target.onResult(Boolean.valueOf(done));
    }
}
