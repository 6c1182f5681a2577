/*
 * Shows a dialog saying a copy does not fit in the free space at a location. Byte counts are
 * divided by 1048576 and rounded to whole MB, so 1572864000 bytes reads as 1500. The location
 * prefix "LorroMexLocation" plus a separator is removed from the displayed path.
 */
package com.lorromex.editor;

import java.io.File;

import com.lorromex.common.CaptureTmpDir;

class NotEnoughSpaceRunnable implements Runnable
{
	final long copySize;
	final long freeSpace;
	final CaptureTmpDir location;

	NotEnoughSpaceRunnable(long copySize, long freeSpace, CaptureTmpDir location)
	{
		this.copySize = copySize;
		this.freeSpace = freeSpace;
		this.location = location;
	}

	public void run()
	{
		EditorController.showMessageDialog(String.format("Can't copy to this location since there isn't" +
			" enough free space:<br><br>Size of copy: %s MB<br><br>Free space at" +
			" location: %s MB<br><br>Location path: %s",
				String.format("%.0f", (copySize / 1048576f)),
				String.format("%.0f", (freeSpace / 1048576f)), location.toString().replace("LorroMexLocation" + File.separator, "")));
	}
}
