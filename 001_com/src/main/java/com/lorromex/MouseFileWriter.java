/*
 * Records mouse events for one recording into three files: each event serialized to the metadata
 * file, a key position file with a slot every 5 seconds, and a rate file of per-second counts.
 * onMouseEvent and onTick feed the key file, and onEnd closes all three. The counter fields track
 * the busiest second for the closing log line.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MouseFileWriter implements TimedMouseEventListener  {
    private FileOutputStream rawOut;
    private DataOutputStream out;
    private RateFileWriter rateWriter;
    private int maxPerSec=0;
    private int currentSec = -1;
    private int countInSec = 0;

    /**
     * Deletes the rate, key and metadata files; the result reflects only the metadata file.
     */
    public static boolean delete2(TmpDir tmpDir,String fileId) {
        tmpDir.getRawFile(fileId,"m").delete();
        tmpDir.getKeypointFile(fileId,"m").delete();
        return tmpDir.getMetadataFile(fileId).delete();
    }

    private KeyPositionFile keyWriter;
    /** The media copier's forms: the mouse files of a name in its temp folder. */
    public MouseFileWriter(String fileId) {
        this(TmpDir.forKey(fileId), fileId);
    }

    public static boolean delete(String fileId) {
        return delete2(TmpDir.forKey(fileId), fileId);
    }

    /** A mouse event at its position, as onMouseEvent takes it. */
    public void write(MouseFrame mouse) {
        CapturedMouseEvent e = mouse.getImage();
        onMouseEvent(new CapturedMouse(new MouseState(e.x, e.y, e.buttonAction, e.window, e.details, e.size), mouse.getTime()));
    }

    public void finish() {
        onEnd();
    }

    public MouseFileWriter(TmpDir tmpDir,String fileId) {
        File file = tmpDir.getMetadataFile(fileId);
        try {this.out = new DataOutputStream(rawOut=new FileOutputStream(file,true));}
        catch(FileNotFoundException e) {
            throw new RuntimeException("Failed to open mouse output file.");
        }
        // Key slots come every 5 seconds, though an existing key file keeps its own rate.
        this.keyWriter = new KeyPositionFile(tmpDir,fileId,"m",5);
        rateWriter = new RateFileWriter(tmpDir,fileId,"m");
    }

    @Override
    public void onMouseEvent(CapturedMouse mouse) {
        // The key check comes before the write so the key points at the start of this event's
        // record. DataOutputStream adds no buffering, so the channel position matches the bytes
        // written.
        boolean keyTime = keyWriter==null?false:keyWriter.isKeyTime(mouse.getTime());
        try {
            long pos=0;
            if (keyTime)
                pos = rawOut.getChannel().position();
            // When a later second starts, the finished second's count is folded into maxPerSec.
            if (currentSec<(mouse.getTime()/1000)) {
                //new sec
                maxPerSec = Math.max(maxPerSec, countInSec);
                countInSec = 0;
                currentSec = (int)(mouse.getTime()/1000);
            }
            countInSec++;
            mouse.write(out);
            // Position 0, the very start of the file, is never recorded from here, though onTick
            // can still record it.
            if (pos>0)
                keyWriter.recordPosition(mouse.getTime(),pos);
        }
        catch(IOException e) {Logger3.logException(e);}
        if (rateWriter!=null)
            rateWriter.writeMouse(mouse);
    }

    @Override
    public void onTick(long time) {
        try {
            // A key slot that passes with no events gets the current end of the file, where the
            // next event will start.
            if (keyWriter!=null && keyWriter.isKeyTime(time)) {
                long pos = rawOut.getChannel().position();
                keyWriter.recordPosition(time, pos);
            }
        }
        catch(Exception e) {
            Logger3.logError("Failed to update key for mouse capture.",e);
        }
    }

    @Override
    public void onEnd() {
        try {
            Logger3.log("Finishing mouse writer (max mouse per sec: "+maxPerSec+")");
            this.out.close();
        }
        catch (IOException e) {Logger3.logException(e);}
        // Nulling the helpers makes later events skip key and rate work.
        if (keyWriter!=null) {keyWriter.close(); keyWriter=null;}
        if (rateWriter!=null) {rateWriter.close(); rateWriter=null;}
    }
}
