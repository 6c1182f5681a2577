/*
 * Static helpers for capturing and storing internal audio: platform and driver checks, named
 * background threads running InstallerDownloadTask and InstallLauncher, opening a
 * NativeTargetDataLine, and '.ia' files kept beside a recording name in a TmpDir. openLine first
 * waits out a restart recorded in lastRestart, then returns null when the driver check after that
 * wait is true, when the platform is unsupported, or when the line is unavailable. getSource mixes
 * the mic source with the '.ia' computer audio when that file exists, and createStream writes new
 * '.ia' audio.
 */
package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.AudioType;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

public class NativeAudioHelper {
    static File file;
    /**
     * Time in ms of a recorded restart; openLine treats any value above 0 as pending, waits, and
     * resets it to 0.
     */
    static long lastRestart;
    static boolean enabled;

    public static boolean isSupported() {
        // The OS version is parsed with Double.valueOf, so 6.1 passes and 5.1 does not; a
        // non-numeric string throws NumberFormatException.
        if (PlatformUtils.isWindows() && (Double.valueOf(PlatformUtils.getOsVersion())) > 5.1) {
            return true;
        }
        if (PlatformUtils.isMacOs10_12OrLater()) {
            return true;
        }
        return false;
    }

    public static boolean checkDriver() {
        if (!PlatformUtils.isMac()) {
            return false;
        }
        NativeAudio.load();
        final float driverVersion = NativeAudio.getDriverVersion();
        Logger3.info((Object) ("Native code says internal audio driver version is: " + driverVersion));
        // True only on a Mac whose native library reports a version of exactly 0.
        return driverVersion == 0.0f;
    }

    public static Thread startDownloadThread(final ResultCallback target) {
        return ThreadUtils.startThread("DownloadNativeAudioDriver", new InstallerDownloadTask(target));
    }

    public static Thread startDriverThread(final Runnable target) {
        return ThreadUtils.startThread("RunNativeAudioDriver", new InstallLauncher(target));
    }

    public static TargetDataLine openDefaultLine() {
        return openLine(AppConstants.audioFormat);
    }

    public static TargetDataLine openLine(final AudioFormat audioFormat) {
        if (NativeAudioHelper.lastRestart > 0L) {
            // Waits until five seconds after the restart: a restart 2000 ms ago means 3000 ms of
            // sleep, one 6000 ms ago means none.
            final long waitMillis = 5000L - (System.currentTimeMillis() - NativeAudioHelper.lastRestart);
            if (waitMillis > 0L) {
                Logger3.info((Object) ("Sleeping to make sure core audio is restarted: " + waitMillis + "ms"));
                ThreadUtils.sleepQuietly(waitMillis);
            } else {
                Logger3.info((Object) "Not sleeping since enough time has passed.");
            }
            NativeAudioHelper.lastRestart = 0L;
            if (checkDriver()) {
                return null;
            }
        }
        if (!isSupported()) {
            return null;
        }
        try {
            Logger3.info((Object) ("Attempting to load internal audio line for format: " + audioFormat));
            final TargetDataLine targetDataLine = new NativeTargetDataLine("Internal Audio", audioFormat);
            targetDataLine.open(audioFormat);
            return targetDataLine;
        } catch (LineUnavailableException ex) {
            Logger3.info((Object) ("Failed to get internal audio line for format: " + audioFormat));
            return null;
        }
    }

    public static boolean isIaFile(final String s) {
        return s.endsWith(".ia");
    }

    public static String toIaName(final String str) {
        return str + ".ia";
    }

    public static boolean hasSource(final TmpDir tmpDir, final String s) {
        return ResampleAudioReader.hasAudio(tmpDir, s + ".ia");
    }

    public static AudioSource2 getSource(final TmpDir tmpDir, final String s, final long time) {
        return getSource(tmpDir, s, time, new VideoSegmentSource(tmpDir, s));
    }

    public static AudioSource2 getSource(final TmpDir tmpDir, final String s, final long time, final TimedValueSource timedValueSource) {
        // The value at time is cast to AudioSource2 and used as the mic input; without a '.ia'
        // file it is returned alone.
        final AudioSource2 audioSource2 = (AudioSource2) timedValueSource.valueAt(time);
        if (hasSource(tmpDir, s)) {
            return new AudioMixer().putReader(AudioType.mic, audioSource2).putReader(AudioType.computer, VideoAudioSources.openAudio(tmpDir, s + ".ia", time));
        }
        return audioSource2;
    }

    public static void setEnabled(final boolean enabled) {
        NativeAudioHelper.enabled = enabled;
    }

    public static AudioBufferListener createStream(final TmpDir tmpDir, final String s, final AudioFormat audioFormat) {
        // The current size of file s goes to PaddedAudioSink, which wraps an AudioWriter writing s
        // + '.ia' in the given format.
        return new PaddedAudioSink(ResampleAudioReader.getFileSize(tmpDir, s), tmpDir, s, new AudioWriter(tmpDir, s + ".ia", audioFormat));
    }

    static {
        NativeAudioHelper.lastRestart = 0L;
        NativeAudioHelper.enabled = true;
    }
}
