/*
 * Finds and opens audio capture lines by mic name, choosing between a NativeAudioLine and a Java
 * Sound TargetDataLine taken from the mixer registered under that name. getName starts a
 * MicScanTask on its own thread through setListener, then waits on this object until an
 * AudioLineNameCollector stores the chosen mic in selectedMic and notifies. isAvailable runs the
 * same mixer and target-line checks that openLine makes before it opens anything. openLine and
 * closeLine keep openLineCount, a tally that only log messages read.
 */
package com.lorromex.capture;

import com.lorromex.AudioFormats;
import com.lorromex.NativeAudioLine;
import com.lorromex.capture.tasks.MicScanTask;
import com.lorromex.common.AudioMixerRegistry;
import com.lorromex.common.Log2;
import com.lorromex.common.Platform;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

public class AudioLineManager
        implements AudioDeviceManager {
    /**
     * Set by AudioLineNameCollector once a scan finishes.
     */
    String selectedMic = null;
    private int openLineCount = 0;

    /**
     * Returns at once; each call starts a separate scan thread, and its results reach the listener
     * through a TaskCallbackAdapter that also holds this manager.
     */
    public void setListener(CaptureListener listener) {
        MicScanTask scanTask = new MicScanTask(new TaskCallbackAdapter(this, listener));

        new Thread(scanTask).start();
    }

    /**
     * The first call blocks until AudioLineNameCollector.onFinish notifies this object. Later calls
     * return the stored name, which stays null if the scan found no mics.
     */
    public String getName() {
        // Only a null name starts a scan, so while no mic has been stored, every call scans and
        // waits again.
        if (this.selectedMic == null) {
            try {
                // The scan starts holding this object, so its notify can't come before the wait.
                synchronized (this) {
                    setListener(new AudioLineNameCollector(this));
                    wait();
                }
            } catch (Exception e) {
                // An interrupted wait or any other failure is logged, and whatever selectedMic
                // then holds, possibly null, is returned.
                Log2.exception(e);
            }
        }
        return this.selectedMic;
    }

    public boolean isAvailable(String micName) {
        // A name counts as unavailable when no mixer is registered under it or when its mixer
        // offers no target lines; nothing is opened here.
        Mixer mixer = (Mixer) AudioMixerRegistry.getMixers().get(micName);
        if (mixer == null) {
            Log2.info("No audio mixer found in system for micName: " + micName);
            return false;
        }

        if (mixer.getTargetLineInfo().length == 0) {
            Log2.info("No target lines found for mic: " + micName);
            return false;
        }
        return true;
    }

    public TargetDataLine openLine(String micName) {
        try {
            if (micName == null) {
                return null;
            }
            // The name "Internal Audio" skips the registry and opens a NativeAudioLine at 44.1
            // kHz, 16-bit, mono, signed, little-endian; this path leaves openLineCount unchanged.
            if (micName.equals("Internal Audio")) {
                AudioFormat format = new AudioFormat(44100.0F, 16, 1, true, false);
                NativeAudioLine nativeLine = new NativeAudioLine(micName, format);
                nativeLine.open(format);
                return nativeLine;
            }
            Mixer mixer = (Mixer) AudioMixerRegistry.getMixers().get(micName);
            if (mixer == null) {
                Log2.info("No audio mixer found in system for micName: " + micName);
                return null;
            }
            Line.Info[] targetLineInfo = mixer.getTargetLineInfo();
            if (targetLineInfo.length == 0) {
                Log2.info("No target lines found for mic: " + micName);
                return null;
            }
            // Only the first target line info is used, cast to DataLine.Info, and
            // AudioFormats.chooseFormat picks the format from it; that same format is passed to
            // open for either line type.
            DataLine.Info info = (DataLine.Info) targetLineInfo[0];
            AudioFormat format = AudioFormats.chooseFormat(info);

            TargetDataLine line;
            if (shouldUseNativeAudio(micName)) {
                Log2.info("-------------- Opening native audio line for mic: " + micName);
                line = new NativeAudioLine(micName, format);
                this.openLineCount += 1;
            } else {
                line = (TargetDataLine) mixer.getLine(info);
                Log2.info("-------------- Opening line for mic: " + micName + " numOpen=" + this.openLineCount + " (" + line + ")");
                this.openLineCount += 1;
            }

            line.open(format);
            return line;
        } catch (LineUnavailableException e) {
            Log2.info("Failed to get line for mic: " + micName);
        }
        return null;
    }

    /**
     * Native audio applies only on a Mac with support and for mics not named "built-in…". Below
     * 1.6.1 it is chosen when the version has no single "_" update part, or when it is older than
     * 1.5.0_24 or 1.6.0_20. For example, "1.6.0_20" and "17.0.2" give false and "1.6.0_17" gives
     * true.
     */
    private boolean shouldUseNativeAudio(String micName) {
        if ((!Platform.isMac()) || (!Platform.supportsNativeAudio())) {
            return false;
        }

        if (micName.toLowerCase().startsWith("built-in")) {
            return false;
        }

        String property = System.getProperty("java.version");
        if (property == null) {
            Log2.info("Failed to get java version from system properites so using NativeAudio.");
            return true;
        }
        // This is a string comparison, not a numeric one: "17.0.2" sorts above "1.6.1" because '7'
        // comes after '.', while "1.6.0_17" sorts below it and goes on to the update check.
        if (property.compareTo("1.6.1") >= 0) {
            Log2.info("Found latest java " + property + " for mac so NOT using NativeAudio.");
            return false;
        }

        // Exactly two parts are needed; "1.6.0_17" gives "1.6.0" and update 17, which is under 20
        // and so ends at the final true.
        String[] parts = property.split("_");
        if (parts.length != 2) {
            Log2.info("Failed to parse java version from system properites so using NativeAudio: " + property);
            return true;
        }

        int update;
        try {
            update = Integer.valueOf(parts[1]).intValue();
        } catch (NumberFormatException e) {
            Log2.info("Failed to parse java version update number from system properites so using NativeAudio: " + property);
            return true;
        }

        // Only the 1.5.0 and 1.6.0 lines have update thresholds; any other older version, such as
        // "1.4.2_19", reaches the final true.
        if ((property.startsWith("1.5.0")) && (update >= 24)) {
            Log2.info("Found latest java " + property + " for mac so NOT using NativeAudio.");
            return false;
        }
        if ((property.startsWith("1.6.0")) && (update >= 20)) {
            Log2.info("Found latest java " + property + " for mac so NOT using NativeAudio.");
            return false;
        }

        Log2.info("Didn't find latest java for mac so using NativeAudio: " + property + " (" + update + ").");
        return true;
    }

    public void closeLine(TargetDataLine line) {
        Log2.info("-------------- Closing line. numOpen=" + this.openLineCount + " (" + line + ")");
        // A null line is logged and otherwise ignored, and the count stays as it was.
        if (line != null) {
            this.openLineCount -= 1;
            line.close();
            Log2.info("-------------- Closed line.");
        }
    }
}
