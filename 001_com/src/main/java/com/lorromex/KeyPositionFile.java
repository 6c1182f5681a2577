/*
 * Keeps an index of byte positions into a capture data file: a 4-byte int header holding rate,
 * then one 8-byte entry per key slot every rate seconds. A writer instance appends entries as a
 * capture advances, with callers asking isKeyTime for each millisecond time and then calling
 * recordPosition with the data file position, which pads any skipped slots. The static methods
 * reopen the same file on their own streams to answer seeks (findPosition), report the seconds
 * covered (readRate) and cut it back (truncateTo). Counting from an empty file, entry i holds the
 * position for second (i+1)*rate, so with rate 5 the first entry is second 5.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class KeyPositionFile {
    /**
     * Reopening a non-empty file takes its stored rate over the argument and restores lastPos from
     * the final entry, so padding continues from the last known position.
     */
    public KeyPositionFile(TmpDir tmpDir,String fileId,String type,int rate) {
        this.key = type; this.file = tmpDir.getKeypointFile(fileId,type);
        if (file.exists() && file.length()>0) {
            try {
                FileInputStream in = new FileInputStream(file);
                try {
                    DataInputStream data = new DataInputStream(in);
                    this.rate=data.readInt();
                    // A size above 8 means at least one entry follows the header; the seek goes
                    // through the shared channel, which DataInputStream reads without buffering of
                    // its own.
                    if (in.getChannel().size()>8) {
                        //read last position here if there
                        in.getChannel().position(in.getChannel().size()-8);
                        //position of last frame
                        lastPos = data.readLong();
                        Logger3.log("Key "+this.key+" reading last position from file: "+lastPos);
                    }
                }
                finally {in.close();}
                // framesWritten counts seconds covered, not frames: a 24-byte file holds (24-4)/8
                // = 2 entries, so with rate 5 it becomes 10.
                framesWritten = (int)((file.length()-4)/8) *this.rate;
            }
            catch(IOException e) {Logger3.logException(e);throw new RuntimeException("Failed to read existing key positions: "+file,e);}
        }
        else { this.rate=rate;framesWritten=0; }
        // Append mode keeps the entries already on disk, and new entries go after them.
        try {out = new FileOutputStream(file,true);}
        catch(IOException e) {Logger3.logException(e);throw new RuntimeException("Failed to open file for key positions: "+file,e);}
        data = new DataOutputStream(out);
        try {
            // The header is written only into an empty file, so a reopened file keeps the rate it
            // started with.
            if (out.getChannel().size()==0) {
                data.writeInt(rate);
                Logger3.log("Writing key rate since size is zero (rate: "+rate+")");
            }
            else
                Logger3.log("Not writing key rate since size isn't zero: "+out.getChannel().size());
        }
        catch(IOException e) {Logger3.logException(e);throw new RuntimeException("Failed to write key rate to file: "+file,e);}
    }
    /** The forms by recording name: the key file stands in the folder that name is kept in (see TmpDir.forKey). */
    public KeyPositionFile(String fileId,String type,int rate) {
        this(TmpDir.forKey(fileId),fileId,type,rate);
    }
    /**
     * Despite its name, this returns readRate's result for the recording's own folder.
     */
    public static int getKeyCount(String fileId,String key) {
        return readRate(TmpDir.forKey(fileId),fileId,key);
    }
    public static long findPosition(String fileId,String key,int second,long firstListenPosMs) {
        return findPosition(TmpDir.forKey(fileId),fileId,key,second,firstListenPosMs);
    }
    public static void truncateTo(String fileId,String key,long ms) {
        truncateTo(TmpDir.forKey(fileId),fileId,key,ms);
    }
    /**
     * Same as recordPosition, with time in milliseconds.
     */
    public void writeKey(long time,long filePos) {
        recordPosition(time,filePos);
    }
    public static File fileFor(TmpDir tmpDir,String fileId,String key) {
        return tmpDir.getKeypointFile(fileId,key);
    }
    //last second covered by key entries, or -1 if there are none
    public static int readRate(TmpDir tmpDir,String fileId,String key) {
        File file = tmpDir.getKeypointFile(fileId,key);
        if (!file.exists() || file.length()==0)
            return -1;
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                DataInputStream data = new DataInputStream(in);
                int rate = data.readInt();
                // A 44-byte file with rate 5 holds (44-4)/8 = 5 entries and returns 25.
                long entries = (file.length() - 4) / 8;
                return (int)entries * rate;
            }
            finally{in.close();}
        }
        catch(IOException e) {Logger3.logException(e);throw new RuntimeException("Failed to read key position details in file: "+file,e);}
    }
    /**
     * Returns the data file position of the latest key strictly before second, read on a fresh
     * stream. It returns -1 when there is no file or no earlier key, and 0 when a stored 0 is hit
     * once second no longer exceeds firstListenPosMs/1000.
     */
    public static long findPosition(TmpDir tmpDir,String fileId,String key,int second,long firstListenPosMs) {
        File file = tmpDir.getKeypointFile(fileId,key);
        if (!file.exists() || file.length()==0)
            return -1;
        long filePos = 0;
        try {
            FileInputStream in = new FileInputStream(file);
            int tries = 0,startSec=second;
            try {
                DataInputStream data = new DataInputStream(in);
                int rate = data.readInt();
                int lastSec = (int)((file.length() - 4) / 8) * rate;
                // Requests past the indexed range are clamped to the last covered second.
                if (second > lastSec)
                    second = lastSec;
                // A stored 0 is treated as no position, so the loop steps back one slot per pass
                // until it finds a non-zero value or reaches the first listened second.
                while (filePos==0) {
                    if (second>(firstListenPosMs/1000)) {
                        // With rate 5, second 12 gives 2 lookBacks and reads entry 1 (second 10).
                        // Second 10 is an exact multiple, so it drops to 1 and reads entry 0
                        // (second 5), keeping the key strictly earlier.
                        int lookBacks = (second / rate);
                        if ((second % rate) == 0)
                            lookBacks--;
                        // Second 5 or below with rate 5 has no earlier entry, so the result is -1.
                        if (lookBacks <= 0)
                            return -1;
                        // Entry n-1 sits at byte 4+(n-1)*8, just after the header.
                        in.getChannel().position(4 + (lookBacks - 1) * 8);
                        filePos = data.readLong();
                        second -= rate;
                        tries++;
                    }
                    else
                        break;
                }
            }
            finally{in.close();
            if (tries>1) {
                Logger3.log("WARNING: Got 0 position for sec "+startSec+" looked back for real position "+tries+" times and got result: "+filePos+". (firstPosMS: "+firstListenPosMs+")");
            }
            }
        }
        catch(IOException e) {Logger3.logException(e);throw new RuntimeException("Failed to read key position details in file: "+file,e);}
        return filePos;
    }
    //cut the key file down to the entries before the given time
    public static void truncateTo(TmpDir tmpDir,String fileId,String key,long ms) {
        File file = tmpDir.getKeypointFile(fileId,key);
        if (!file.exists() || file.length()==0) return;
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                DataInputStream data = new DataInputStream(in);
                int rate = data.readInt();
                // With ms 12000 and rate 5, 2 entries are kept (seconds 5 and 10), giving 4+16 =
                // 20 bytes; less than one slot keeps just the header.
                long use = (ms/1000)/rate; //number of position entries to use
                if (use>0)
                    use=(use*8);//bytes for them
                long newSize=4/*rate*/+use;
                // Opening in append mode leaves the content in place, so truncate alone sets the
                // new size.
                FileOutputStream out = new FileOutputStream(file,true);
                try {out.getChannel().truncate(newSize);}
                finally {out.close();}
            }
            finally{in.close();}
        }
        catch(IOException e) {Logger3.logException(e);throw new RuntimeException("Failed to read key position details in file: "+file,e);}
    }

    /**
     * Times are in milliseconds: with rate 5 and 10 seconds covered, 15200 is a key time (second
     * 15), but 10900 and 16000 are not.
     */
    public boolean isKeyTime(long time) {
        return ((time/1000)%rate)==0 && (time/1000)>framesWritten;
    }
    /**
     * The position copied into slots skipped between key times; it is 0 until the first entry is
     * written or is restored from the file.
     */
    long lastPos = 0;

    //skipped key slots get the last known position
    public void recordPosition(long sec,long filePos) {
        // Despite its name, sec is in milliseconds. With 5 seconds covered, rate 5 and sec 20000,
        // steps is 3, so the slots for seconds 10 and 15 get lastPos and slot 20 gets filePos.
        // With steps of 1 or less only filePos is written, still advancing one slot.
        int steps = ((int)(sec/1000-framesWritten)/rate);
        for (int i=0;i<steps-1;i++) {
            writePosition(lastPos);
            Logger3.log("Key " + key + " at time: " + (framesWritten * 1000) + " realms: " + sec + " pos: " + lastPos);
        }
        writePosition(filePos);
        Logger3.log("Key " + key + " at time: " + (framesWritten * 1000) + " realms: " + sec + " pos: " + filePos);
        this.lastPos = filePos;
    }

    /**
     * Flushing both streams after each entry lets the static readers, which open the file
     * separately, see it at once.
     */
    private void writePosition(long pos) {
        try {
            this.data.writeLong(pos);
            this.data.flush();
            out.flush();
            framesWritten+=rate;
        } catch (IOException e) {Logger3.logException(e);throw new RuntimeException("Failed to write key position to: "+file);}
    }
    /**
     * Ends this writer; the static methods still work on the file.
     */
    public void close() {
        try {out.close();}
        catch(IOException e) {Logger3.logException(e);throw new RuntimeException("Failed to close tmp captured details frames file: "+file); }
    }
    File file;
    FileOutputStream out;
    DataOutputStream data;
    /**
     * Type letter that selects the file and labels log lines.
     */
    String key;
    /**
     * Seconds between key slots, taken from the file header when reopening.
     */
    int rate;
    /**
     * Seconds covered by written entries, always advanced in steps of rate.
     */
    int framesWritten;
}
