/*
 * Appends mouse frames to a capture file, records the file offset of key-time frames in a position
 * index, feeds each frame to a rate writer, and tracks the busiest second for a closing log line.
 * Frames arrive through onSegment, and onEnd closes every output.
 */
package com.lorromex;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;

public class MouseEventWriter implements SegmentListener {

	private DataOutputStream out;

	private KeyPositionFile recordIndex;

	private RateWriter indexWriter;

	private FileOutputStream fileStream;

	private int maxPerSecond = 0;
	private int currentSecond = -1;
	private int countThisSecond = 0;


	/**
	 * Removes the key, rate and mouse files; the result reflects only the mouse file's deletion.
	 */
	public static boolean deleteFiles(String theFilename) {
        File theFile = CaptureTmpDir.getKeyFile(theFilename, "m");
        theFile.delete();
        theFile = CaptureTmpDir.getRateFile(theFilename, "m");
        theFile.delete();
        theFile = CaptureTmpDir.mouseFile(theFilename);
        return theFile.delete();
    }


	public MouseEventWriter(String filename) {
		File f = CaptureTmpDir.mouseFile(filename);
		try {
			// Append mode keeps any frames already in the file.
			out = new DataOutputStream(fileStream = new FileOutputStream(f, true));
		} catch (FileNotFoundException e) {
			throw new RuntimeException("Failed to open mouse output file.");
		}

		recordIndex = new KeyPositionFile(filename, "m", 5);

		indexWriter = new RateWriter(filename, "m");
	}

	/**
	 * No index or rate writer is made here; fileStream stays unset but is never read, since
	 * isKeyFrame is false without an index.
	 */
	public MouseEventWriter(OutputStream os) {
		out = new DataOutputStream(os);

	}


	public void onSegment(MouseFrame frame) {
		//write it out

		boolean isKeyFrame = (recordIndex != null && recordIndex.isKeyTime(frame.getTime()));

		try {

			long currentOffset = 0;
			if (isKeyFrame) {
				// Taken before the write so the index points at the start of this frame's record;
				// an offset of zero is not indexed.
				currentOffset = fileStream.getChannel().position();

			}

			if (currentSecond < (frame.getTime() / 1000)) {
				maxPerSecond = Math.max(maxPerSecond, countThisSecond);
				//reset
				countThisSecond = 0;
				currentSecond = (int) (frame.getTime() / 1000);
			}
			++countThisSecond;

			frame.write(out);

			if (currentOffset > 0) {
				recordIndex.writeKey(frame.getTime(), currentOffset);
			}

		} catch (IOException e) {
			Log.error(e);
			// A failed write also skips the rate sample.
			return;
		}

		if (indexWriter != null)
			indexWriter.writeSample(frame);

	}

	public void onEnd() {
		try {
			Log.info((Object) ("Finishing mouse writer (max mouse per sec: " + maxPerSecond + ")"));

			out.close();
		} catch (IOException e) {
			Log.error(e);
		}

		if (recordIndex != null) {
			recordIndex.close();
			// Nulling lets a repeated onEnd skip the index and rate writer.
			recordIndex = null;
		}

		if (indexWriter != null) {
			indexWriter.close();
			indexWriter = null;
		}

	}

}
