/*
 * Scans the audio mixers for ones that yield audio, reporting each hit with its native volume and
 * then the end of the scan. Each candidate line is opened, checked by hasAudio on a helper thread,
 * and closed in finally. A failure on one mixer is logged and the scan moves on.
 */
package com.lorromex.capture.session;

import com.lorromex.Native;
import com.lorromex.capture.MicLineManager;
import com.lorromex.capture.MicrophoneLineProvider;
import com.lorromex.common.AudioMixers;
import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sound.sampled.TargetDataLine;

public class MicScanner implements Runnable {
    /**
     * Static, so it is shared by all instances and only one scan probes mic lines at a time.
     */
    private static final Object lock = new Object();
    /**
     * Mixer names listed here are skipped without opening a line.
     */
    private List ignoredMics = new ArrayList();
    private MicScanCallback callback;

    public MicScanner(MicScanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        MicLineManager lineProvider = new MicrophoneLineProvider();
        synchronized (lock) {
            for (String mixerName : (Set<String>) AudioMixers.getAudioMixers().keySet()) {
                if (this.ignoredMics.contains(mixerName)) {
                    Logger3.log((Object) ("Skipping mic we're told to ignore: " + mixerName));
                } else if (mixerName.indexOf("Bluetooth Audio") != -1) {
                    Logger3.log((Object) ("Skipping mixer that looks like bluetooth audio: " + mixerName));
                } else {
                    Logger3.log((Object) ("Testing mixer:" + mixerName));
                    try {
                        TargetDataLine line = lineProvider.openLine(mixerName);
                        if (line == null) {
                            Logger3.log((Object) ("Failed to get target line for mic: " + mixerName));
                        } else {
                            try {
                                if (hasAudio(line)) {
                                    // Stays -1 when no native id is found for the mixer.
                                    int vol = -1;
                                    long nativeId = Native.findMicNativeId(mixerName);
                                    if (nativeId != -1) {
                                        vol = Native.getMicVolumeLevel(nativeId);
                                    }
                                    Logger3.log((Object) ("Calling back that we found audio in mic: " + mixerName));
                                    this.callback.onMicFound(mixerName, vol);
                                } else {
                                    Logger3.log((Object) ("Test failed for Audio in line so ignoring: " + mixerName));
                                }
                            } finally {
                                lineProvider.closeLine(line);
                            }
                        }
                    } catch (Exception e) {
                        Logger3.log((Object) ("Ignoring line after exception: " + e));
                    }
                }
            }
            // Called once after the loop, still under the lock, even when no mic was found.
            this.callback.onScanDone();
        }
    }

    /**
     * The helper is started inside the found monitor, so its notify cannot run until wait releases
     * that monitor and a fast read is not missed. The wait gives up after 1000 ms. The helper is
     * joined before the flag is read, and an exception from the join counts as no audio.
     */
    private boolean hasAudio(TargetDataLine line) {
        AtomicBoolean found = new AtomicBoolean(false);
        Thread thread = new Thread(new LineReadTester(this, line, found));
        synchronized (found) {
            thread.start();
            try {
                found.wait(1000);
            } catch (InterruptedException e) {
                Logger3.log((Object) "Inturrupted while waiting for audio bytes from line.");
            }
        }
        try {
            ThreadUtils.joinNamedThreadOptionallyInterrupting(thread, "AudioCheckThread", true);
            return found.get();
        } catch (Exception e2) {
            Logger3.log((Object) "Failed to stop mic check!!!");
            return false;
        }
    }
}
