/*
 * Appends one count byte per second of mouse events to a recording's rate file, so when writing
 * starts at second 0 on an empty file, the byte at offset n belongs to second n.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;

import java.io.FileOutputStream;
import java.io.IOException;

//writes one byte per second holding the number of entries in that second
public class RateFileWriter {
    public RateFileWriter(TmpDir tmpDir, String fileId,String type) {
        try {
            this.out = new FileOutputStream(tmpDir.getRawFile(fileId,type), true);
        } catch (IOException e) {
            Logger3.logException(e);
            throw new RuntimeException("Failed to open file for type with name: " + fileId, e);
        }
    }
    FileOutputStream out;

    private int lastSec = 0;
    private int countInSec = 0;

    /**
     * A second's count is written only when an event from a later second arrives. With lastSec 3,
     * count 4 and an event at 6200, it writes 4, then zeros for seconds 4 and 5, and starts second
     * 6 at 1.
     */
    public void writeMouse(TimedValue mouse) {
        try {
            if (mouse.getTime()/1000==lastSec)
                countInSec++;
            else {
                int currentSec = (int)(mouse.getTime()/1000);
                // Write keeps only the low eight bits, so a count of 300 is stored as 44.
                out.write(countInSec);
                //+1 for current sec writing out using count from last loop
                int skipped = (currentSec-lastSec)-1;
                if (skipped>0) {
                    Logger3.log("Making up for lost sec: " + skipped + " at pos: " + mouse.getTime());
                    while (skipped-->0)
                        out.write(0);
                }
                lastSec=currentSec;
                countInSec=1;
            }
        } catch (IOException e) {
            Logger3.logException(e);
            throw new RuntimeException("Failed to write rate");
        }
    }

    public void close() {
        try {
            if (out!=null) {
                try {
                    // Writes the count of the last second, which no later event has written.
                    if (countInSec>0) out.write(countInSec);
                } finally {
                    out.close();
                }
            }
        }
        catch (IOException e) {Logger3.logException(e);throw new RuntimeException("Failed to close tmp rate file.");}
    }

}
