/*
 * Opens each chunk key as an ImageFileStream that returns the hold frame stored under that key in
 * this factory's tmp dir, timed at the chunk start.
 */
package com.lorromex.modify;

import com.lorromex.ChunkOpener;
import com.lorromex.FrameSource2;
import com.lorromex.common.TmpDir;

final class TmpDirStreamFactory implements ChunkOpener
{
	final TmpDir dir;
	
	TmpDirStreamFactory(TmpDir tmpDir)
	{
		this.dir = tmpDir;
	}
	
	@Override
	public FrameSource2 openChunk(String chunk, long start)
	{
		return new ImageFileStream(this, chunk, start);
	}
}
