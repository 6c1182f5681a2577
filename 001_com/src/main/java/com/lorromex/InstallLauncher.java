package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;

/**
 * Runs the downloaded audio driver installer and waits for it; the restart time it leaves lets
 * openLine wait for core audio. Then the target (if any) runs.
 */
class InstallLauncher implements Runnable {
    final Runnable target;

    InstallLauncher(Runnable target) {
        this.target = target;
    }

    public void run() {
        if (NativeAudioHelper.file != null && NativeAudioHelper.file.exists()) {
            String path = NativeAudioHelper.file.getPath();
            ProcessBuilder builder = PlatformUtils.isMac() ? new ProcessBuilder("open", "-W", path) : new ProcessBuilder(path);
            try {
                builder.inheritIO().start().waitFor();
                NativeAudioHelper.lastRestart = System.currentTimeMillis();
            } catch (Exception e) {
                Logger3.error("Failed to run the audio driver installer.", e);
            }
        } else {
            Logger3.warn("No audio driver installer downloaded.");
        }
        if (target != null) {
            target.run();
        }
    }
}
