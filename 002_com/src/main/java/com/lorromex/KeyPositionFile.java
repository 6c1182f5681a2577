/*
 * Keeps a binary index of positions for one frame name. The file holds a 4-byte rate in seconds,
 * then one 8-byte position per key, where entry j belongs to second (j+1)*rate. An instance
 * appends entries as time advances and fills skipped keys with the previous position. The static
 * methods read the same file to find a position for a second, report how far it reaches, or cut it
 * back to an end time. A non-empty existing file keeps its stored rate rather than the one passed
 * in.
 */
package com.lorromex;

import com.lorromex.common.CaptureFiles;
import com.lorromex.common.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class KeyPositionFile
{
    String key;
    File file;
    FileOutputStream fileStream;
    DataOutputStream dataStream;
    /**
     * Seconds covered so far, equal to entries times rate; each appended entry adds rate.
     */
    int count;
    int rate;
    /**
     * Last written position, used to fill skipped keys; on reopen it is read from the file's final
     * entry.
     */
    long lastPosition = 0;

    public static int getKeyCount(String dir, String frameName)
    {
        File file = CaptureFiles.getFile(dir, frameName);
        if (!file.exists() || file.length() == 0)
        {
            //No key position file or empty file.
            return -1;
        }

        try
        {
            FileInputStream is = new FileInputStream(file);
            try
            {
                DataInputStream stream = new DataInputStream(is);
                int rate = stream.readInt();
                // Entries times rate gives the second of the last key, e.g. a 28-byte file with
                // rate 5 holds 3 entries and returns 15; a header-only file returns 0.
                int count = (int) ((file.length() - 4) / 8);
                return count * rate;
            }
            finally
            {
                is.close();
            }
        }
        catch (IOException e)
        {
            Log.exception(e);
            throw new RuntimeException("Failed to read key position details in file: " + file, e);
        }
    }

    public static long findPosition(String dir, String frameName, int sec, long firstPosMS)
    {
        File file = CaptureFiles.getFile(dir, frameName);
        if (!file.exists() || file.length() == 0)
        {
            //No key position file or empty file.
            return -1;
        }

        try
        {
            FileInputStream is = new FileInputStream(file);
            try
            {
                DataInputStream stream = new DataInputStream(is);

                int rate = stream.readInt();

                int keyMax = (int) ((file.length() - 4) / 8) * rate;

                if (sec > keyMax)
                {
                    sec = keyMax;
                }

                // Picks the latest key strictly before sec. With rate 5, sec 12 gives index 2 (key
                // at 10 s), sec 10 drops to 1 (key at 5 s), and sec 5 drops to 0, which returns
                // -1.
                int index = sec / rate;
                if (sec % rate == 0)
                {
                    index--;
                }

                if (index <= 0)
                {
                    return -1;
                }

                // DataInputStream reads straight from is, so moving the channel also moves the
                // next readLong to entry index-1.
                is.getChannel().position(4 + ((index - 1) * 8));

                long pos = stream.readLong();
                
                // A zero position past the first key and past firstPosMS is treated as a gap, and
                // the lookup retries one key earlier until a stop condition holds.
                if (pos == 0 && sec > rate && sec > firstPosMS / 1000)
                {
                    Log.info("WARNING: Got 0 position for sec " + sec + " so looking back to see if we can find a real position. (firstPosMS: " + firstPosMS + ")");
                    return findPosition(dir, frameName, sec - rate, firstPosMS);
                }
                else
                {
                    return pos;
                }
            }
            finally
            {
                is.close();
            }
        }
        catch (IOException e)
        {
            Log.exception(e);
            throw new RuntimeException("Failed to read key position details in file: " + file, e);
        }
    }

    public static void truncateTo(String dir, String frameName, long end) {
        File file = CaptureFiles.getFile(dir, frameName);
        if (!file.exists() || file.length() == 0) return;

        try
        {
            FileInputStream is = new FileInputStream(file);
            try {
                DataInputStream stream = new DataInputStream(is);
                int rate = stream.readInt();
                // Keeps the keys at or before end, e.g. end 12000 with rate 5 keeps 2 entries,
                // cutting the file to 4 + 16 = 20 bytes. Less than one key leaves only the header.
                long pos = (end/1000) / rate;
                if (pos > 0) {
                    pos *= 8;
                }
                pos += 4;
                // Opened in append mode because a plain FileOutputStream would empty the file on
                // open before truncate runs.
                FileOutputStream fs = new FileOutputStream(file, true);
                fs.getChannel().truncate(pos);
                fs.close();
            }
            finally
            {
                is.close();
            }
        }
        catch (IOException e)
        {
            Log.exception(e);
            throw new RuntimeException("Failed to read key position details in file: " + file, e);
        }
    }

    public KeyPositionFile(String dir, String frameName, int rate)
    {
        key = frameName;
        file = CaptureFiles.getFile(dir, frameName);
        // An existing non-empty file keeps its stored rate and resumes count and lastPosition from
        // its contents.
        if (file.exists() && file.length() > 0)
        {
            try
            {
                FileInputStream is = new FileInputStream(file);
                try
                {
                    DataInputStream stream = new DataInputStream(is);
                    this.rate = stream.readInt();
                    long size = is.getChannel().size();
                    // A 12-byte file with one entry seeks to offset 4 and reads that entry.
                    if (size > 8)
                    {
                        is.getChannel().position(is.getChannel().size() - 8);
                        lastPosition = stream.readLong();
                        Log.info("Key " + key + " reading last position from file: " + lastPosition);
                    }
                }
                finally
                {
                    is.close();
                }
            
                count = (int) ((file.length() - 4) / 8) * this.rate;
            }
            catch (IOException e)
            {
                Log.exception(e);
                throw new RuntimeException("Failed to read existing key positions: " + file, e);
            }
        }
        else
        {
            this.rate = rate;
        }
        
        try
        {
            fileStream = new FileOutputStream(file, true);
        }
        catch (IOException e)
        {
            Log.exception(e);
            throw new RuntimeException("Failed to open file for key positions: " + file, e);
        }

        dataStream = new DataOutputStream(fileStream);
        try
        {
            // The header is written only into an empty file, where the rate argument and this.rate
            // are equal.
            if (fileStream.getChannel().size() == 0)
            {
                //First key so write the rate.
                dataStream.writeInt(rate);
                Log.info("Writing key rate since size is zero (rate: " + rate + ")");

            }
            else
            {
                Log.info("Not writing key rate since size isn't zero: " + fileStream.getChannel().size());
            }
        }
        catch (IOException e)
        {
            Log.exception(e);
            throw new RuntimeException("Failed to write key rate to file: " + file, e);
        }
    }

    public boolean isKeyTime(long time)
    {
        // time is reduced to whole seconds, e.g. with rate 5 and count 10, 15400 is a key time,
        // but 10000 is not because it is already covered.
        return (time / 1000) % rate == 0 && (time / 1000) > this.count;
    }

    public void writeKey(long time, long pos)
    {
        // Counts the keys from count up to this time, e.g. count 0, rate 5 and time 10000 give 2,
        // so one filler with lastPosition (5 s) goes before pos (10 s).
        int diff = (int) (time / 1000 - count) / this.rate;

        for (int i = 0; i < diff - 1; i++)
        {
            appendPosition(lastPosition);
            Log.info("Key " + key + " at time: " + (this.count * 1000) + " realms: " + time + " pos: " + lastPosition);
        }

        appendPosition(pos);
        Log.info("Key " + key + " at time: " + (this.count * 1000) + " realms: " + time + " pos: " + pos);
    
        lastPosition = pos;
    }

    private void appendPosition(long pos)
    {
        try
        {
            dataStream.writeLong(pos);
            
            // Flushing each entry keeps the file current for the static readers, and count
            // advances only after a successful write.
            dataStream.flush();
            fileStream.flush();
            count += this.rate;
        }
        catch (IOException e)
        {
            Log.exception(e);
            throw new RuntimeException("Failed to write key position to: " + this.file);
        }
    }

    public void close()
    {
        try
        {
            fileStream.close();
        }
        catch (IOException e)
        {
            Log.exception(e);
            throw new RuntimeException("Failed to close tmp captured details frames file: " + this.file);
        }
    }
}
