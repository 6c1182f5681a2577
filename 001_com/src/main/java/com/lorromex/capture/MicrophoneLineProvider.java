/*
 * Finds microphones and opens capture lines on them. Detection runs a MicScanner on a new thread
 * and reports names to a listener. getName uses this on first use to pick a default mic, blocks
 * until the pass ends and caches the choice. Opening a line looks up the named mixer, takes its
 * first target line, opens it in a format chosen by AudioUtils and counts it; closeLine lowers the
 * count and closes the line.
 */
package com.lorromex.capture;

import com.lorromex.AudioUtils;
import com.lorromex.capture.session.MicScanner;
import com.lorromex.common.AudioMixers;
import com.lorromex.common.Logger3;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

public class MicrophoneLineProvider implements MicLineManager
{
    /**
     * Set by MicNameCollector during detection; it stays null when a pass finds no mic.
     */
    String defaultMicName                                       = null;
    /**
     * Lines opened here and not yet closed; read only in log messages.
     */
    private int openLineCount                                   = 0;


    @Override
    public void addStatusListener(AudioStatusListener listener) {
        runMicDetection(listener, false);
    }

    /**
     * Returns as soon as the scanner thread starts, and results arrive later through the listener.
     */
    public void runMicDetection(AudioStatusListener listener, boolean skipSilentFrames) {
        MicScanner scanner = new MicScanner(new MicLevelCallbackAdapter(this, skipSilentFrames, listener));
        new Thread(scanner).start();
    }


    /**
     * Returns the default mic name, running a detection pass and waiting for it on first use.
     */
    @Override
    public String getName()
    {
        // A pass that finds nothing leaves the name null, so a later call runs detection again.
        if (defaultMicName == null){
            try {
                MicNameCollector collector = new MicNameCollector(this);
                addStatusListener(collector);
                // The collector notifies on this same object. The while loop covers spurious
                // wake-ups and a pass that ends before wait is reached.
                synchronized( this) {
                    while (!collector.done)
                        wait();
                }
            } catch (Exception e) {
                Logger3.error(e);
            }
        }
        return defaultMicName;
    }

    @Override
    public boolean selectDevice(String micName) {
        // Checks the same two conditions as openLine without opening anything: a mixer under that
        // name and at least one target line.
        Mixer mixer = (Mixer) AudioMixers.getAudioMixers().get(micName);
        if (mixer == null) {
            Logger3.info((Object) ("No audio mixer found in system for micName: " + micName));
            return false;
        }

        Line.Info[] lineInfos = mixer.getTargetLineInfo();
        int lineInfoLen = lineInfos.length;
        if (lineInfoLen == 0) {
            Logger3.info((Object) ("No target lines found for mic: " + micName));
            return false;
        }

        return true;
    }

    @Override
    public TargetDataLine openLine(String micName)
    {
        try {
            if (micName == null)
                return null;

            Mixer mixer = (Mixer) AudioMixers.getAudioMixers().get(micName);
            if (mixer == null) {
                Logger3.info((Object) ("No audio mixer found in system for micName: " + micName));
                return null;
            }

            Line.Info[] lineInfos = mixer.getTargetLineInfo();
            int lineInfoLen = lineInfos.length;
            if (lineInfoLen == 0) {
                Logger3.info((Object) ("No target lines found for mic: " + micName));
                return null;
            }

            // Use first input line.
            DataLine.Info info = (DataLine.Info)lineInfos[0];
            AudioFormat targetFormat = AudioUtils.chooseFormat(info);

            // getLine and open can both throw LineUnavailableException, which ends in a log line
            // and a null result.
            TargetDataLine targetDataLine = (TargetDataLine)mixer.getLine(info);
            Logger3.info((Object) ("-------------- Opening line for mic: " + micName + " numOpen=" + openLineCount + " ("+targetDataLine+")"));
            openLineCount++;
            targetDataLine.open(targetFormat);
            Logger3.info((Object) "-------------- Opened line.");

            return targetDataLine;
        }
        catch (LineUnavailableException le) {
            Logger3.info((Object) ("Failed to get line for mic: " + micName));
            return null;
        }
    }

    @Override
    public void closeLine(TargetDataLine targetDataLine)
    {
        Logger3.info((Object) ("-------------- Closing line. numOpen=" + openLineCount + " ("+targetDataLine+")"));
        // A null line is logged but leaves the count unchanged.
        if (targetDataLine != null) {
            openLineCount--;
            targetDataLine.close();
            Logger3.info((Object) "-------------- Closed line.");
        }
    }
}
