/*
 * Reads recorded mouse events back from a recording's metadata file in time order, optionally from
 * a given millisecond. A later start uses the key position file to jump near the target, scans
 * forward to the last event before it, and hands that event out first with its time moved to the
 * start. readMouse, nextFrame and peekTimestamp share a one-event lookahead in pendingMouse.
 * Static helpers cut a recording back to a time across the metadata, key and rate files, find the
 * last event time, and register the upload builder and receiver for the mouse file set.
 */
package com.lorromex;

import com.lorromex.cloud.CloudFileCache;
import com.lorromex.cloud.CloudFileHandlerFactory;
import com.lorromex.cloud.ReaderKey;
import com.lorromex.cloud.WatchReaderType;
import com.lorromex.cloud.WatchReaders;
import com.lorromex.common.Logger3;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class MouseFileReader implements FrameSource2 {
    static final String FILE_EXTENSION = ".mzip"+CloudFileCache.cddExtension;
    private static WatchReaderType fileSetBuilder = new MouseFileSetBuilder();
    /**
     * Order matters: the first file, the metadata file, supplies the upload's cloud name.
     */
    static List listFiles(TmpDir tmpDir, String name) {
        return Arrays.asList(tmpDir.getMetadataFile(name),KeyPositionFile.fileFor(tmpDir, name,"m"),tmpDir.getRawFile(name,"m"));
    }

    public static CloudFileHandlerFactory getFactory() {
        return new MouseReaderFactory();
    }

    String name; long startTime;
    private long lastTime;

    public MouseFileReader(TmpDir dir, String name, long startTime) {
        this(dir,name,startTime,null);
    }

    public MouseFileReader(TmpDir dir, String name,long startTime, Dimension dimension) {
        this.name = name; this.startTime = startTime;
        this.dimension = dimension;
        try {
            File tmpFile = dir.getMetadataFile(name);
            // A missing file reads as an empty stream, so readMouse returns null straight away and
            // stream stays null.
            if (!tmpFile.exists()) {
                this.input = new DataInputStream(new ByteArrayInputStream(new byte[]{}));
                return;
            }

            //1 MB read buffer
            this.input = new DataInputStream(stream = new BufferedFileInput(new FileInputStream(tmpFile), 1048576));
        }
        catch(FileNotFoundException e) {
            Logger3.logException(e);
            throw new RuntimeException("Failed to open file for mouse capture with name: "+name);
        }
        if (startTime > 0) {
            try {
                CapturedMouse mouse=readMouse();
                // The first event's time bounds how far findPosition steps back over zero entries.
                // A -1 result becomes offset 0 below, so the scan starts at the beginning of the
                // file.
                long filePos = KeyPositionFile.findPosition(dir,name,"m",(int)startTime / 1000,mouse!=null?mouse.getTime():0);
                stream.seek(Math.max(0,filePos));
                // Input wraps stream with no buffering of its own, so stream's position after each
                // record marks where the next one begins. startPos tracks the start of the next
                // unread event, and priorStart tracks the start of the one just read.
                long startPos = stream.getPosition(),priorStart=stream.getPosition();
                while ((mouse=readMouse())!=null) {
                    if (mouse.getTime() >= startTime) {
                        break;
                    }
                    else
                        priorStart = startPos;
                        startPos = stream.getPosition();

                }
                // Lands on the last event before startTime, on the first event read if none is
                // earlier, or on the last event if the file ends first. With events at 8000 and
                // 12000 and startTime 10000, it seeks back to the 8000 event.
                stream.seek(priorStart);
            }
            catch(IOException e) {
                closeInput();
                Logger3.logException(e);
                throw new RuntimeException("Failed to seek to mouse for postion: "+startTime,e);
            }
            catch(RuntimeException e) {
                closeInput();
                throw e;
            }
            //re-time the first mouse to the start position, keeping its original time as the adjusted time
            this.pendingMouse = readMouse();
            if (this.pendingMouse!=null) {
                long time = pendingMouse.getTime();
                pendingMouse = (CapturedMouse)pendingMouse.withTime(startTime);
                pendingMouse.setAdjustedMS(time);
            }
        }
    }

    private void closeInput() {
        try {input.close();}
        catch(IOException e) {Logger3.logException(e);}
    }

    //true when the mouse file exists and is longer than 12 bytes
    public static boolean exists(TmpDir dir, String name) {
        File f = dir.getMetadataFile(name);
        return f.exists() && f.length()>12;
    }

    /**
     * Truncates the metadata file to keep the events before pos, then cuts the key and rate files
     * to match.
     */
    public static void truncateAfter(TmpDir dir,String name,long pos) throws IOException {
        //first lets seek to the mouse position
        MouseFileReader mouseReader = new MouseFileReader(dir,name,pos);
        // The constructor already read the pending event, so this is the offset just past it, and
        // truncating here keeps that last event before pos. With pos 0 there is no pending event
        // and the offset is 0.
        long mousePos=mouseReader.stream!=null?mouseReader.stream.getPosition():0;
        CapturedMouse mouse = mouseReader.readMouse();
        mouseReader.close();
        if (mouse==null) {
            Logger3.log("No mouse to truncate at position: "+pos);
        }
        else {
            Logger3.log("Truncating mouse after this position: " + mouse.getTime() + " (file pos: " + mousePos + ")");
            FileOutputStream out = new FileOutputStream(dir.getMetadataFile(name),true);
            out.getChannel().truncate(mousePos);
            out.close();
            // For pos above 0 this is the time of the event re-timed in the constructor. The key
            // file then keeps slots up to it, and the rate file keeps one byte per whole second
            // before it.
            long mouseMS = mouse.getTime();
            KeyPositionFile.truncateTo(dir, name, "m", mouseMS);
            RateFileReader.truncateRates(dir, name, "m", (int) (mouseMS / 1000));
        }
    }

    public static TimedValue open(TmpDir tmpDir, String name,long startTime) {
        return FrameReader.readOnce(new MouseFileReader(tmpDir,name,startTime));
    }

    BufferedFileInput stream;
    DataInputStream input;
    Dimension dimension;
    /**
     * One-event lookahead, filled by the constructor or peekTimestamp and handed out first by
     * readMouse.
     */
    CapturedMouse pendingMouse;
    /**
     * Returns null at end of data; lastTime tracks the latest time handed out, which close uses
     * when nothing remains.
     */
    public CapturedMouse readMouse() {
        if (pendingMouse!=null) {
            CapturedMouse mouse=pendingMouse;
            pendingMouse=null;
            lastTime=mouse.getTime();
            return mouse;
        }
        try {
            CapturedMouse mouse = new CapturedMouse(input);
            lastTime=mouse.getTime();
            return mouse;
        }
        catch(EOFException e) {
            return null;
        }
        catch(Exception e) {
            Logger3.logException(e);
            throw new RuntimeException("Failed to read next mouse position.");
        }
    }

    @Override
    public long peekTimestamp() {
        // Peeking consumes a record from the file but keeps it pending, so the next read returns
        // it.
        if (pendingMouse==null)
            pendingMouse=readMouse();
        return pendingMouse!=null?pendingMouse.getTime():-1;
    }

    @Override
    public void close() {
        // Started at 10000 with the next unread event at 25000, the recorded span starts at 10000
        // and lasts 15000 ms.
        if (WatchReaders.isActive()) {
            long endTime=peekTimestamp(); if (endTime==-1) endTime = lastTime;
            WatchReaders.recordSpan(new ReaderKey(name,fileSetBuilder),0,new SpanHolder(startTime,endTime-startTime));
        }
        try {input.close();}
        catch(IOException e) {Logger3.logException(e);}
    }

    /**
     * Starts reading at the last second covered by key entries, so only the tail of the file is
     * scanned. Because the first event is re-timed, the result is at least that second's time when
     * any event exists. With no key file the whole file is read.
     */
    public static long findLastTime(TmpDir tmpDir,String name) {
        int lastRateSecond = KeyPositionFile.readRate(tmpDir, name, "m");
        if (lastRateSecond == -1)
            lastRateSecond = 0;
        MouseFileReader reader = new MouseFileReader(tmpDir, name, lastRateSecond * 1000);
        CapturedMouse mouse;
        long endTime = 0;
        while ((mouse = reader.readMouse()) != null) {
            endTime = mouse.getTime();
        }
        reader.close();
        return endTime;
    }

    @Override
    public TimedValue nextFrame() {
        return readMouse();
    }
}
