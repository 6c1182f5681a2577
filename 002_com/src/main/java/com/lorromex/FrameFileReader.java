/*
 * Reads recorded frames back from a capture frames file. The file has a header of four shorts
 * (frame type, width, a skipped one, height), then records made of an encoded image and a trailing
 * long time, with version 2 records also putting a leading long before the image. Opening at a
 * time calls reset, which may jump ahead using 8-byte offsets from the iframe file and then walks
 * records in seekTo. A frame found while positioning waits in pendingFrame and is handed out
 * first. getNextTime can read the next leading long ahead into peekedPosition.
 */
package com.lorromex;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.List;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;

public class FrameFileReader implements FrameSource2, RegionFrameSource{

    private DataInputStream dataIn;
    private BufferedFileInputStream bufferedInput;
    private String fileName;
    private Dimension frameSize;
    private FrameDecoder frameDecoder;
    /**
     * Frame already decoded while positioning; nextFrame and getSource return it before reading
     * anything new from the stream.
     */
    private MediaFrame pendingFrame;
    private long seekTarget;
    /**
     * Stays 2 unless only the unversioned file exists; version 1 records have no leading long
     * before the image.
     */
    private int fileVersion = 2;
    /**
     * Leading long read ahead by getNextTime, or -1 when none is held; nextFrame and getSource use
     * it instead of reading it again.
     */
    private long peekedPosition = -1;
    /**
     * Set by reset when starting at 0 or below; getNextTime answers 0 while it is set, and the
     * first read clears it.
     */
    private boolean atStart;


    /**
     * Opens one millisecond before the duration, so the frame comes back timed durationMs - 1. If
     * readDuration fails and gives 0, startAt is -1 and the first frame comes back instead.
     */
    public static MediaFrame readLastFrame(String fileName) {
        MediaInfo info = readDuration(fileName);
        FrameFileReader frames = new FrameFileReader(fileName, info.durationMs - 1);
        try {
            return frames.nextFrame();
        } finally {
            frames.close();
        }
    }

    /**
     * Starting at 0 sets atStart, so the first frame comes back with time 0 whatever time is
     * stored for it.
     */
    public static MediaFrame readFirstFrame(String fileName) {
        FrameFileReader frames = new FrameFileReader(fileName, 0L);
        try {
            return frames.nextFrame();
        } finally {
            frames.close();
        }
    }


    /** The length in bytes of the frames file of fileName. */
    public static long getFileSize(String fileName) {
        return framesFile(fileName).length();
    }

    /**
     * Reads only the header: the first and third shorts are skipped, the second is the width and
     * the fourth is the height.
     */
    public static Dimension readFrameSize(String fileName) {
        File frameFile = framesFile(fileName);
        try {
            FileInputStream in = null;
            try {
                in = new FileInputStream(frameFile);
                DataInputStream dataIn = new DataInputStream(in);
                dataIn.readShort();
                short width = dataIn.readShort();
                dataIn.readShort();
                short height = dataIn.readShort();
                return new Dimension(width, height);
            } finally {
                if(in != null){
                    in.close();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Failed to get frame size from file: " + frameFile, e);
        }

    }

    /**
     * Decides from the first header short alone, the one reset reads as the frame type, and
     * returns true when it is positive. A missing file gives false without being opened.
     */
    public static boolean hasFrames(String fileName) {
        File frameFile = framesFile(fileName);
        if(!frameFile.exists())
            return false;
        try {
            FileInputStream in = null;
            try {
                in = new FileInputStream(frameFile);
                DataInputStream dataIn = new DataInputStream(in);
                short messageCount = dataIn.readShort();
                return messageCount > 0;
            } finally {
                if(in != null){
                    in.close();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Failed to get frame size from file: " + frameFile, e);
        }
    }


    public static long lastModified2(String fileName){
        return framesFile(fileName).lastModified();
    }

    /**
     * Prefers the version 2 file and falls back to the unversioned name even if that does not
     * exist either; unlike framesFileForRead it leaves fileVersion alone.
     */
    private static File framesFile(String fileName){
        File a = CaptureTmpDir.versionedFramesFile(fileName, 2);
        if( a.exists())
            return a;
        return CaptureTmpDir.framesFile(fileName);
    }

    /**
     * Makes the same choice as framesFile, but falling back marks this reader as version 1, which
     * changes how every record is read.
     */
    private File framesFileForRead(String fileName){
        File a = CaptureTmpDir.versionedFramesFile(fileName, 2);
        if( a.exists() )
            return a;
        Log.info((Object) "Found older version of capture frames file.");
        fileVersion = 1;
        return CaptureTmpDir.framesFile(fileName);
    }

    /**
     * The file is opened at once. A startAt of 0 or less starts at the first frame; a larger value
     * positions the reader so the next frame returned carries time startAt.
     */
    public FrameFileReader(String fileName, long startAt) {
        this.fileName = fileName;
        reset(startAt);
    }

    private void reset(long startAt){
        File frameFile = framesFileForRead(fileName);
        short frameType;
        FileInputStream in = null;
        try {

            try{
                in = new FileInputStream(frameFile);
                DataInputStream dataIn = new DataInputStream(in);
                frameType = dataIn.readShort();
                short width = dataIn.readShort();
                dataIn.readShort();
                short height = dataIn.readShort();
                frameSize = new Dimension(width, height);
                bufferedInput = new BufferedFileInputStream(in, 1024 * 1024);
            }catch(Exception e){
                Log.error(e);
                throw new RuntimeException("Failed to open file for frames with name: " + fileName, e);
            }

            dataIn = new DataInputStream(bufferedInput);
            // A header frame type of 0 selects the raw decoder and any other value the indexed
            // one; seekTo has a separate branch for the indexed decoder.
            frameDecoder = frameType == 0 ?  new RawFrameDecoder(bufferedInput) :  new IndexedFrameDecoder(bufferedInput);
            if(startAt > 0){
                seekTarget = startAt;
                // The first frame is read before any seeking because its stored time is the base
                // for counting 5-second iframe intervals.
                pendingFrame = nextFrame();
                int currentPos = (int)pendingFrame.getTime();
                try{
                    // Example: startAt 12000 with the first frame at 0 gives 12 seconds and 2
                    // intervals, so the entry at byte 8 is used. startAt 10000 gives 2, reduced to
                    // 1 for an exact multiple of 5, so the entry at byte 0 is used.
                    int diffInSeconds =  (int)((startAt - currentPos) / 1000);
                    int diffIntervals = (diffInSeconds / 5);
                    if((diffInSeconds % 5) == 0)
                        diffIntervals--;

                    if( diffIntervals > 0 && CaptureTmpDir.iframeFile(fileName).exists()) {
                        FileInputStream iframeIn = new FileInputStream(CaptureTmpDir.iframeFile(fileName));
                        try {
                            FileChannel iframeChannel = iframeIn.getChannel();
                            // Each iframe entry is one long that is used as an offset for
                            // bufferedInput; seekTo then walks on from there.
                            iframeChannel.position((diffIntervals - 1) *8);
                            DataInputStream iframeDataIn = new DataInputStream(iframeIn);
                            long position = iframeDataIn.readLong();
                            bufferedInput.seek(position);
                        } finally {
                            iframeIn.close();
                        }
                    }
                }catch(EOFException eof){
                     Log.info((Object) ("Failed to seek to iframe pos so walking over images for name: " +  fileName));
                }catch(IOException e){
                    Log.error(e);
                    throw new RuntimeException("Failed to read frame details with name: " + fileName, e);
                }

                // When the first frame is already later than startAt, it is reused and retimed to
                // startAt instead of seeking.
                if(currentPos < startAt){
                    pendingFrame = seekTo(startAt);                
                }else if(currentPos > startAt){
                    pendingFrame = pendingFrame.withTime(startAt);
                }
            }else{
                atStart = true;
            }

        }catch(RuntimeException e){
            Log.error("Failed to reset to pos: " + startAt + " so closing input stream on frames file: " + frameFile, e);
            if(in != null){
                try {
                    in.close();
                }catch(Exception incloseError){
                    Log.error("Failed to close input stream for frames after failure in reset!!!", incloseError);
                }
            }
            throw e;
        }
    }

    public Dimension getSize() {
        return frameSize;
    }

    /**
     * Answers without consuming a frame where it can: 0 while atStart, then the pending frame's
     * time, then the held peek. Version 1 records have no leading long, so the whole next frame is
     * decoded into pendingFrame. Otherwise the leading long is read into peekedPosition and
     * returned. -1 means the file has ended.
     */
    public long getNextTime(){
        if(atStart)
            return 0;
        if(pendingFrame != null)
            return pendingFrame.getTime();
        if(peekedPosition != -1)
            return peekedPosition;

        if(fileVersion == 1 ){
            pendingFrame = nextFrame();
            long nextTime = -1;
            if(pendingFrame != null)
                nextTime = pendingFrame.getTime();
            return nextTime;
        }

        try{
            peekedPosition = dataIn.readLong();
            return peekedPosition;
        }catch(EOFException eof){
            return -1;
        }catch(IOException e){
            Log.error(e);
            throw new RuntimeException("Failed to peek next position.");
        }
    }

    /**
     * Returns pendingFrame first. Otherwise it reads the leading long unless one was peeked,
     * decodes the image, and uses the trailing long as the frame time; end of file gives null.
     */
    public MediaFrame nextFrame() {
        if(pendingFrame != null){
            MediaFrame throwaway = pendingFrame;
            pendingFrame = null;
            return throwaway;
        }
        long currentPos = peekedPosition;
        try {
            if(fileVersion != 1 && peekedPosition == -1){
                currentPos = dataIn.readLong();
            }
            peekedPosition = -1;
            BufferedImage img = frameDecoder.readImage();
            long position = dataIn.readLong();
            if(atStart){
                //We are at the start so the first frame is reported at time zero.
                position = 0;
                atStart = false;
            }
            return new TimedImage(img, position);
        } catch (EOFException eof) {
            Log.info((Object) "EOF for frames.");
            return null;
        } catch (Exception e) {
            Log.error(e);
            // Recovery needs the leading long as a position. The reader is closed and reopened at
            // the next 5000 ms boundary after that position, then reading continues there, so each
            // further bad frame jumps another interval. Example: a bad frame at 12345 reopens at
            // 15000. Without a known position, as with version 1 records, the error is rethrown.
            if(currentPos != -1){
                Log.info((Object) ("Trying to jump over bad frame.  Bad frame pos: " + currentPos));
                close();
                long jumpInterval = 5000;
                long moveto = ((currentPos - (currentPos % jumpInterval)) + jumpInterval);
                reset(moveto);
                if(pendingFrame != null)
                    Log.info((Object) ("Frame pos after jumping over bad: " + pendingFrame.getTime()));
                return nextFrame();
            }else{
                throw new RuntimeException("Failed to read next frame.");
            }
        }
    }

    /**
     * Region-based counterpart of nextFrame: returns the regions the decoder reports as changed
     * together with the decoder's current image. A pending frame has no region list, so its whole
     * int pixel array is reported as one range.
     */
    public TimedFrame getSource() {
        if(pendingFrame != null){
            BufferedImage pendingImage = (BufferedImage) pendingFrame.getImage();
            long position = pendingFrame.getTime();
            pendingFrame = null;
            int[] data = ((DataBufferInt) pendingImage.getRaster().getDataBuffer()).getData();
            return new TimedFrame(position, Collections.singletonList(new PixelRange(0, data.length, data)), pendingImage);
        }
        long currentPos = peekedPosition;
        try {
            if(fileVersion != 1 && peekedPosition == -1){
                currentPos = dataIn.readLong();
            }
            peekedPosition = -1;
            List updatedRegions = frameDecoder.readEvents();
            long readTime = dataIn.readLong();
            if(atStart){
                //We are at the start so the first frame is reported at time zero.
                readTime = 0;
                atStart = false;
            }
            return new TimedFrame(readTime, updatedRegions, frameDecoder.peekImage());
        } catch (EOFException eof) {
            Log.info((Object) "EOF for frames.");
            return null;
        } catch (Exception e) {
            Log.error(e);
            if(currentPos != -1){
                Log.info((Object) ("Trying to jump over bad frame.  Bad frame pos: " + currentPos));
                close();
                long jumpInterval = 5000;
                // Same 5000 ms jump as in nextFrame, then reading resumes through getSource.
                long moveto = ((currentPos - (currentPos % jumpInterval)) + jumpInterval);
                reset(moveto);
                if(pendingFrame != null)
                    Log.info((Object) ("Frame pos after jumping over bad: " + pendingFrame.getTime()));
                return getSource();
            }else{
                throw new RuntimeException("Failed to read next frame.");
            }
        }
    }

    /**
     * Drops the decoder, stream and pending frame and closes the buffered stream; reading
     * afterwards needs reset, as the recovery paths do.
     */
    public void close(){
        try {
            frameDecoder = null;
            dataIn = null;
            pendingFrame = null;
            bufferedInput.close();
        } catch (IOException e) {
            Log.error(e);
        }
    }

    /**
     * Cuts the frames file so the recording ends at truncateTime, then trims the iframe file and
     * the one-per-second sample file to match. Nothing happens when the frames file is missing or
     * truncateTime is past the recorded duration.
     */
    public static void truncateAfter(String baseFileName, long truncateTime) throws IOException{
        if(!exists2(baseFileName))
            return; //Nothing to do.  We have no frames.

        long fileDuration = readDuration(baseFileName).durationMs;
        if(fileDuration < truncateTime){
            Log.info((Object) ("Skipping frames truncate since duration is less than truncate position: " + fileDuration + "<" + truncateTime));
            return;
        }

        FrameFileReader ffr = new FrameFileReader(baseFileName, truncateTime);
        // The offset reached after reset positioned the reader at truncateTime; everything from
        // here on is cut. The nextFrame call only supplies the time that is logged.
        long truncateAtOffset = ffr.bufferedInput.getPosition();
        MediaFrame frameJustPastTruncate = ffr.nextFrame();
        Log.info((Object) ("Truncating frames after this position: " + frameJustPastTruncate.getTime()));
        ffr.close();
        // Append mode keeps FileOutputStream from emptying the file on open, so only the truncate
        // call shortens it.
        FileOutputStream out = new FileOutputStream(framesFile(baseFileName), true);
        out.getChannel().truncate(truncateAtOffset);
        out.close();

        //Update the intervals file.
        if(CaptureTmpDir.iframeFile(baseFileName).exists()){
            // Keeps one 8-byte entry per full 5 seconds: truncateTime 23000 gives 4 entries, 32
            // bytes, and anything under 5000 ms empties the file.
            long intervalPos = (truncateTime / 1000 / 5);
            if(intervalPos > 0)
                //0 would point to 0, first interval is 1.
                intervalPos = intervalPos * 8;
            FileOutputStream fo3 = new FileOutputStream(CaptureTmpDir.iframeFile(baseFileName), true);
            fo3.getChannel().truncate(intervalPos);
            fo3.close();
        }
        //Truncate sample frames.  Sample frames are at 1 per second.
        SampleBuffer.truncateFile(baseFileName, "f", (int)(truncateTime / 1000));
    }


    /**
     * Reads a single frame at the given time and closes the reader; for a positive time the frame
     * carries that time.
     */
    public static MediaFrame openAt(String fileName, long time) {
        FrameFileReader frames = new FrameFileReader(fileName, time);
        try {
            return frames.nextFrame();
        } finally {
            frames.close();
        }
    }

     /**
      * Walks forward from pendingFrame until the stored times reach seekPosition. It returns the
      * last image read, retimed to seekPosition, and leaves the stream at the start of the
      * following record. End of file gives null.
      */
     private MediaFrame seekTo(long seekPosition) {
        try {
            long currentTime = pendingFrame.getTime();
            BufferedImage lastImage = (BufferedImage) pendingFrame.getImage();
            long startTime = System.currentTimeMillis();
            long nextTime = -1;
            int cnt = 0;
            // With the indexed decoder, frames before the target are passed over with rewind
            // instead of decoded, keeping only imgPos, the image start of the last frame passed.
            // After the loop the stream moves back there so that one frame is decoded.
            if(frameDecoder instanceof IndexedFrameDecoder && fileVersion != 1) {
                long imgPos = bufferedInput.getPosition();
                while (currentTime < seekPosition) {
                    currentTime = dataIn.readLong();
                    if (currentTime > seekPosition) {
                        nextTime = currentTime;
                        break;
                    }
                    imgPos = bufferedInput.getPosition();
                    frameDecoder.rewind();
                    currentTime = dataIn.readLong();
                    cnt++;
                }
                bufferedInput.seek(imgPos);
                // cnt of 0 means the first leading long already passed the target, so the pending
                // image stands and the stream returns to where it was before that read.
                if(cnt > 0){
                    lastImage = frameDecoder.readImage();
                    dataIn.readLong();
                }else{
                    lastImage = (BufferedImage) pendingFrame.getImage();
                }
            }else {
                // Example: pending frame at 0, target 2500, records at 1000, 2000 and 3000. The
                // 1000 and 2000 frames are decoded; the 3000 leading long overshoots, so the
                // stream steps back 8 bytes and the 2000 image returns with time 2500.
                while (currentTime < seekPosition) {
                    if(fileVersion != 1){
                        nextTime = dataIn.readLong();
                        if (nextTime > seekPosition) {
                            //We went too far
                            bufferedInput.seek(bufferedInput.getPosition() - 8);
                            break;
                        }
                    }
                    lastImage = frameDecoder.readImage();
                    currentTime = dataIn.readLong();
                    cnt++;
                }
            }
            Log.info((Object) ("Frame reset seeked: " + seekPosition + " Found: " + currentTime + " Next: " + nextTime
                    + " NumSeeks: " + cnt + " Took: " + (System.currentTimeMillis() - startTime) + "ms"));
            return new TimedImage(lastImage, seekPosition);
        } catch (EOFException e) {
            Log.info((Object) ("Seeking beyond current frames so returning null for seek: " + seekPosition));
            return null;
        } catch (Exception e) {
            throw new RuntimeException("Failed to seek to position: " + seekPosition, e);
        }
    }

    public static boolean exists2(String fileName){
        return framesFile(fileName).exists();
    }

    /**
     * Takes the last 8 bytes of the frames file as the duration and checks it against the iframe
     * file, which has one entry per 5 seconds; a mismatch triggers a walk over the whole file.
     * Failures return durationMs 0 and a 0x0 size instead of throwing.
     */
    public static MediaInfo readDuration(String fileName) {
        MediaInfo result = new MediaInfo();
        result.durationMs = 0;
        result.frameSize = new Dimension(0, 0);
        try {
            try {
                FrameFileReader frameReader = new FrameFileReader(fileName, 0L);
                try{
                    result.frameSize = frameReader.getSize();
                    Log.info((Object) (fileName + " - Found frame size: " + result.frameSize));
                    frameReader.bufferedInput.seek(frameReader.bufferedInput.getLength() - 8);
                    result.durationMs = frameReader.dataIn.readLong();
                    Log.info((Object) (fileName + " - Found duration: " + result.durationMs));
                }finally{
                    frameReader.close();
                }
            } catch (Exception e) {
                //Assume recording is bad.
                Log.info((Object) ("Failed to create reader for name so assuming this recording is bad: " + fileName));
                Log.error(e);
                return result;
            }

            //Check to see the duration seems reasonable
            int iframeDuration = (int)(CaptureTmpDir.iframeFile(fileName).length() / 8) * 5;
            int correctDuration = (int)(result.durationMs / 1000) - (int)(result.durationMs / 1000) % 5;
            if(result.durationMs != 0 && Math.abs(correctDuration - iframeDuration) <= 5){
                // Duration Seems good
                return result;
            }


            Log.warn(fileName + " - Duration doesn't look right: " + result.durationMs + " (last iframe: "
                    + iframeDuration + " should be: " + correctDuration + ")");

            //Just parse the whole file.
            FrameFileReader frameReader = new FrameFileReader(fileName, 0L);
            try{
                // The walk decodes only the first frame, then passes over each later image with
                // rewind and reads its trailing time.
                frameReader.frameDecoder.start();
                MediaFrame lastFrame = frameReader.nextFrame();
                if(lastFrame == null){
                    Log.info((Object) ("Failed to get frame while looking for last one so can't find details for: " + fileName));
                    return result;
                }
                result.durationMs = lastFrame.getTime();
                while(frameReader.bufferedInput.available() > 0){
                    try{
                        if(frameReader.fileVersion != 1)
                            frameReader.dataIn.readLong(); //skip position
                        frameReader.frameDecoder.rewind();
                        long nextTime = frameReader.dataIn.readLong();
                        // A time that is not positive or lies more than 10 seconds past the last
                        // accepted one ends the walk, keeping the last accepted value.
                        if(nextTime > 0 && (nextTime - result.durationMs) <= (1000 * 10)) {
                            result.durationMs = nextTime;
                        } else {
                            Log.warn("Stopping search for duration since we got what looks to be a bogus read: "
                                    + nextTime + " (last duration read: " + result.durationMs + ")");
                            break;
                        }
                    }catch(EOFException e){
                        break;
                    }
                }
            }finally{
                frameReader.close();
            }
            return result;
        } catch (Exception e) {
            Log.info((Object) "Failed to find duration for frames");
            Log.error(e);
        }

        return result;
    }


}
