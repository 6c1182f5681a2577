/*
 * Appends captured frames to a per-name frames file and, optionally, to a keyframe index. The
 * constructor opens both files in append mode and writes a header only into an empty frames file.
 * Each frame then passes through writeFrame, which logs it to a rate writer, brackets the encoded
 * image with its timestamp, and records keyframe offsets in the index. stop, or finish, must be
 * called once at the end to close the image writer, flush the buffer and close the streams;
 * deleteFiles removes a name's three files.
 */
package com.lorromex;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FrameFileWriter implements StatusHandler {
    FileOutputStream rawFileStream;
    OutputStream bufferedOutput;
    DataOutputStream dataOut;
    DataOutputStream iframeIndexOut;
    FrameImageWriter imageWriter;
    private int lastIframeSecond = 0;
    RateWriter frameLog;

    /**
     * Only the frames file's delete result is returned; the other two deletions are not checked.
     */
    public static boolean deleteFiles(final String s) {
        CaptureTmpDir.iframeFile(s).delete();
        CaptureTmpDir.suffixedFile(s, "f").delete();
        return CaptureTmpDir.versionedFramesFile(s, 2).delete();
    }

    public FrameFileWriter(String frameName, Dimension size, boolean module) {
        // Uses the image-stream writer rather than the raw frame writer.
        this(frameName, size, module, false);
    }

    public FrameFileWriter(String frameName, Dimension size, boolean indexed, boolean rawWriter) {
        try {
            rawFileStream = new FileOutputStream(CaptureTmpDir.versionedFramesFile(frameName, 2), true);
            // The buffer size is width × height × 3, so 1280×720 gives 2,764,800 bytes.
            bufferedOutput = new BufferedOutStream(rawFileStream, size.width * size.height * 3);
            if (indexed) {
                File iframeFile = CaptureTmpDir.iframeFile(frameName);
                if (iframeFile.exists()) {
                    // Each index entry is one 8-byte offset covering 5 seconds, so an existing
                    // 24-byte index resumes at second 15.
                    lastIframeSecond = (int) (iframeFile.length() / 8) * 5;
                    Log.info("Starting with iframe sec: " + lastIframeSecond + " (length: " + iframeFile.length() + ")");
                }else{
                    Log.info("Starting with iframe sec: " + 0);
                }
                iframeIndexOut = new DataOutputStream(new FileOutputStream(iframeFile, true));
            }
            frameLog = new RateWriter(frameName, "f");
        } catch (IOException ioe) {
            Log.error(ioe);
            // Streams opened before the failure are closed before rethrowing; closeQuietly skips
            // the ones that are still null.
            closeQuietly(iframeIndexOut);
            closeQuietly(rawFileStream);
            throw new RuntimeException("Failed to open file for frames with name: " + frameName, ioe);
        }
        this.dataOut = new DataOutputStream(bufferedOutput);
        this.imageWriter = rawWriter ? new FrameWriter(bufferedOutput, size) : new ImageStreamWriter(bufferedOutput, size);
        Log.info("Using image writer: " + this.imageWriter);
        try {
            // The header is the writer kind (1 for raw, 0 for image stream), the width, a zero
            // short and the height. It is written only to an empty file, so appending to an
            // existing capture keeps that capture's header.
            if (rawFileStream.getChannel().size() == 0) {
                dataOut.writeShort(rawWriter ? 1 : 0);
                dataOut.writeShort(size.width);
                dataOut.writeShort(0);
                dataOut.writeShort(size.height);
                Log.info("Writing dim since size is zero for frames: " + size.width + "x" + size.height);
            }else{
                Log.info("Not writing dim since size isn't zero: " + rawFileStream.getChannel().size());
            }
        } catch (IOException ioe) {
            Log.error(ioe);
            throw new RuntimeException("Failed to write dimensions to file for frames with name: " + frameName, ioe);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            Log.error(e);
        }
    }

    /** The media copier's names: a frame of any kind, the end, and removing a name's files. */
    public int write(TimedData frame) {
        // Frames that are not MediaFrames are wrapped as ImageFrames, so their data must be a
        // BufferedImage.
        return writeFrame(frame instanceof MediaFrame ? (MediaFrame) frame : new ImageFrame((BufferedImage) frame.getData(), frame.getPosition()));
    }

    public void finish() {
        stop();
    }

    public static boolean delete(String name) {
        return deleteFiles(name);
    }

    public int handle(TimedImage image) {
        return writeFrame((MediaFrame) image);
    }

    public int writeFrame(MediaFrame capturedFrame) {
        try {
            frameLog.writeSample(capturedFrame);
            // A keyframe is asked for only when an index exists, the frame falls on a whole
            // 5-second boundary, and it is past the last indexed second. With lastIframeSecond at
            // 10, a frame at 15,400 ms qualifies (second 15), but one at 16,000 ms does not.
            boolean doIframe = iframeIndexOut != null && capturedFrame.getTime() / 1000 % 5 == 0 && capturedFrame.getTime() / 1000 > lastIframeSecond;
            long channelPosition = 0;
            if (doIframe) {
                // Flushing first makes the channel position the byte offset where this frame's
                // record starts.
                bufferedOutput.flush();
                channelPosition = rawFileStream.getChannel().position();
            }
            // Each record is the time, then the encoded image, then the time again.
            dataOut.writeLong(capturedFrame.getTime());
            boolean iframe = imageWriter.write((BufferedImage) capturedFrame.getImage(), doIframe);
            dataOut.writeLong(capturedFrame.getTime());
            if (channelPosition > 0) {
                // One offset is written for each 5-second slot up to this second, so skipped slots
                // share it. Starting from 0, a keyframe at 15 s writes three entries and leaves
                // lastIframeSecond at 15.
                while (lastIframeSecond < capturedFrame.getTime() / 1000) {
                    iframeIndexOut.writeLong(channelPosition);
                    lastIframeSecond += 5;
                }
                Log.info("Iframe at time: " + capturedFrame.getTime() + " pos: " + channelPosition);
            }
            // Returns 1 when the image writer reports that it wrote a keyframe, otherwise 0.
            return iframe ? 1 : 0;
        } catch (IOException e) {
            Log.error(e);
            throw new RuntimeException("Failed to write capturedFrame");
        }
    }

    public void stop() {
        imageWriter.close();
        try {
            // The flush sits in its own try, so the streams below are closed even when it fails;
            // the failure then surfaces as a RuntimeException.
            try {
                bufferedOutput.flush();
            } finally {
                rawFileStream.close();
                if(frameLog != null){
                    frameLog.close();
                    frameLog = null;
                }
                if(iframeIndexOut != null){
                    iframeIndexOut.close();
                    iframeIndexOut = null;
                }
            }

        } catch (IOException e) {
            Log.error(e);
            throw new RuntimeException("Failed to close tmp captured frames file.");
        }

    }
}
