/*
 * Reads the audio track of a recorded media file as bytes in the application's fixed audio format,
 * decoding through DecodeAudioReader when it is available and FileAudioReader otherwise. Readers
 * tied to a recording load its stored state, which supplies the replay gain returned by getSpeed
 * and the computer-audio flag returned by isSeekable. A missing gain is computed once by scanning
 * the whole file with a second reader and is then saved back. In monitoring mode read2 fills whole
 * buffers and reports their levels.
 */
package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.AudioConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.AudioType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

public class MediaFileAudioReader implements AudioStream {
    private long startTime;
    private File file;
    private FileCapturedAudioState audioState;
    /**
     * Builds the reader from the file alone, then loads state, so gain and flag come from the
     * recording's stored state.
     */
    static public MediaFileAudioReader open(TmpDir tmpDir,String recordingName) {
        MediaFileAudioReader reader = new MediaFileAudioReader(tmpDir.getVideoFile(TmpDir.VideoFileType.any,recordingName),0);
        reader.loadState(tmpDir,recordingName);
        return reader;
    }

    private AudioStreamSource source;
    private boolean monitoring;

    public MediaFileAudioReader(TmpDir tmpDir,String recordingName,long startTime) {
        this.file=tmpDir.getVideoFile(TmpDir.VideoFileType.any,recordingName);
        this.startTime=startTime;
        // Monitoring is fixed at construction, so a later change in MonitorAudioReadInThread does
        // not affect this reader.
        this.monitoring = MonitorAudioReadInThread.isActive() && !MonitorAudioReadInThread.isFlagged();
        if (DecodeAudioReader.isAvailable())
            source = new DecodeAudioReader(tmpDir,recordingName,this.startTime);
        else
            source = new FileAudioReader(tmpDir,recordingName,this.startTime);
        loadState(tmpDir,recordingName);
    }

    private void loadState(TmpDir tmpDir,String recordingName) {
        audioState = new FileCapturedAudioState(tmpDir,tmpDir.getAudioFile(recordingName));
        //nulls here give default values we want to use in case we have nothing
        replayGain = audioState.getReplayGainAmpOr(null);
        // The field's current value, true, is the default passed in when the state holds no flag.
        replayEnabled = audioState.getComputerAudio(replayEnabled);
        Logger3.log("FileVidoAudioReader replayGain: "+replayGain+" (name: "+recordingName+")");
    }
    /**
     * This form loads no state: audioState stays null and replayGain keeps its 1.0 default, so
     * computeReplayGain returns 1.0 without scanning.
     */
    public MediaFileAudioReader(File file,long startTime) {
        this.file=file;
        this.startTime=startTime;
        this.monitoring = MonitorAudioReadInThread.isActive() && !MonitorAudioReadInThread.isFlagged();
        if (DecodeAudioReader.isAvailable())
            source = new DecodeAudioReader(file,this.startTime);
        else
            source = new FileAudioReader(file,this.startTime);
    }

    /**
     * Null means the stored state had no gain, which makes computeReplayGain compute one.
     */
    private Float replayGain=1.0f;
    private boolean replayEnabled=true;
    @Override
    public boolean isSeekable() {
        return replayEnabled;
    }

    @Override
    public long getPosition() {
        // Position advances by bytes delivered: at 192 bytes per ms, 19200 bytes read puts the
        // position 100 ms after startTime.
        return startTime+(long)(bytesRead / AudioUtils.getBytesPerMillisecond(getFormat()));
    }

    @Override
    public float getSpeed() {
        // The first call may run the full-file gain scan when the state had no gain.
        return computeReplayGain(0,null);
    }

    public float computeReplayGain(long maxMS,ProgressListener progress) {
        if (replayGain!=null)
            return replayGain;
        if (audioState==null)
            return 1.0f;
        try {
            //gain was null so must process audio and compute...
            //save it to file, the return
            MediaFileAudioReader reader = new MediaFileAudioReader(file, 0);
            try {
                //read whole file and process it to compute amplification
                InputStream in = new BufferedInputStream(reader.source.openStream(), 1024 * 1024);
                if (progress != null)
                    in = new ReplayGainProgressStream(in, (long) (maxMS * AudioUtils.getBytesPerMillisecond(getFormat())), progress);
                long time = System.currentTimeMillis();
                float replayGainDb = AudioConstants.computeReplayGainDb(reader.getFormat(), in, 30000000, 89, 300);
                replayGain = AudioUtils.fromDecibels(replayGainDb);
                Logger3.log("Found video file replay gain DB: "+replayGainDb+" (amp: "+replayGain+" took: "+(System.currentTimeMillis()-time)+"ms)");
                // Saving the gain into the state lets later readers of the same recording load it
                // instead of rescanning.
                audioState.setReplayGainAmp(replayGain);
                return replayGain;
            } finally {
                reader.close();
            }
        }
        catch(Exception e) {
            // On failure the gain is fixed at 1.0 in this instance only and is not saved, so a new
            // reader tries again.
            Logger3.logError("Failed to get replay gain so taking it as 1.0!",e);
            replayGain=1.0f;
            return replayGain;
        }
    }

    private long bytesRead;
    @Override
    public int read2(byte[] output) {
        try {
            int bytes = 0;
            // Reads repeat until the buffer is full or a read returns 0 or -1, so each level
            // covers a whole buffer; -1 is passed on only when nothing was read.
            if (monitoring) {
                int n = 0;
                while ((n = source.openStream().read(output, bytes, output.length - bytes)) > 0)
                    bytes += n;
                if (bytes == 0 && n == -1)
                    bytes = -1;//end
            }
            else
                bytes=source.openStream().read(output);

            if (bytes>0) {
                bytesRead+=bytes;
                if (monitoring) {
                    // Peak as a percent of the maximum sample value: a peak of 16384 against 32767
                    // gives 50.
                    byte peakValue = (byte)(Math.max(0, AudioUtils.getPeakAmplitude(output, 0, bytes, getFormat())) * 100 / AudioUtils.getMaxSampleValue(getFormat()));
                    // The audio type follows the computer-audio flag, and the current gain is sent
                    // along with the level.
                    MonitorAudioReadInThread.setLevel(isSeekable()? AudioType.computer: AudioType.mic,peakValue,getSpeed());
                    //only the level is reported, the audio itself is silenced
                    Arrays.fill(output, (byte)0);
                }
            }
            return bytes;
        }
        catch(Exception e) {
            // An interrupted read ends the stream like end of data, while any other failure is
            // wrapped and thrown.
            if (e instanceof InterruptedIOException) {
                Logger3.log("FileVideoAudioReader interrupted while trying to read frame.");
                return -1;
            }
            else
                throw new RuntimeException("FileVideoAudioReader failed to read video file audio!",e);
        }
    }

    @Override
    public AudioFormat getFormat() {
        return AppConstants.audioFormat;
    }

    @Override
    public void close() {
        if (source!=null)
            source.release();
    }

}
