/*
 * Builds the ffmpeg argument list for a PipedVideoStream. It asks for either raw 16-bit PCM audio
 * at the app's channel count and sample rate, or video at frameRate as a yuv4mpegpipe stream, both
 * written to standard output. getExtraArgs hands the finished array to FFmpegWorker.
 */
package com.lorromex;

import com.lorromex.common.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class FFmpegArgsWorker extends FFmpegWorker {
    String[] args;
    int frameRate = AppConstants.frameRate;
    final PipedVideoStream owner;

    public FFmpegArgsWorker(PipedVideoStream owner, File inputFile, long startMS, boolean audio) {
        super(inputFile);
        this.owner = owner;

        List<String> args = new ArrayList<>();
        // skipSizeHeader selects the audio stream; otherwise the first video stream is taken.
        if (owner.skipSizeHeader) {
            args.addAll(Arrays.asList("-i", inputFile.getPath(), "-map", "0:a", "-acodec", "pcm_s16le",
                    "-ac", String.valueOf(AppConstants.audioFormat.getChannels()),
                    "-ar", String.valueOf((int)AppConstants.audioFormat.getSampleRate()),
                    "-f", "s16le", "-"));

        } else {
            args.addAll(Arrays.asList(
                    "-i", inputFile.getPath(),
                    "-map", "0:v",
                    "-vf", "fps=" + frameRate,
                    "-vcodec", "wrapped_avframe",
                    "-pix_fmt", "yuv420p",
                    "-f", "yuv4mpegpipe",
                    "-"
            ));
        }

        // With a frame rate of 25, frameInMS is 40 and offset is 0.04, and a startMS of 5000 gives
        // an input seek of 4.96 s. Indices 0 and 1 put -ss before -i, while indices 4 and 5 land
        // after the input path.
        if (startMS > 0) {
            int frameInMS = 1000 / frameRate;
            double offset = frameInMS / 1000d;
            // seek the input to one frame before the start, then the output forward by one frame
            double start = Math.round((startMS - frameInMS) / 1000d * 100d) / 100d;

            args.add(0, "-ss");
            args.add(1, String.valueOf(start));

            args.add(4, "-ss");
            args.add(5, String.valueOf(offset));
        }

        this.args = args.toArray(new String[args.size()]);
    }


    @Override
    protected String[] getExtraArgs() {
        return args;
    }
}
