/*
 * A run of pixels for positions start to end of a target int array, held either as a reference
 * into a source array at an offset or copied into a BigBuffer. readInto writes the run into place;
 * release frees the BigBuffer, after which a buffer-backed slice throws on readInto.
 */
package com.lorromex;

import com.lorromex.common.BigBuffer;

import java.nio.IntBuffer;

public class PixelSlice {
	private int start;
	private int end;
	private int[] data;
	private int offset;
	private BigBuffer buffer;
	public static PixelSlice EMPTY = new PixelSlice(0, 0, new int[]{});

	public PixelSlice(int iStart, int iEnd, int[] data) {
		// Offset equals iStart, so source and target indexes line up.
		this(iStart, iEnd, data, iStart, false);
	}

	public PixelSlice(int iStart, int iEnd, int[] data, int dataOffset, boolean bigBuffer) {
		start = iStart;
		end = iEnd;
		offset = dataOffset;
		if (!bigBuffer) {
			this.data = data;
			return;
		}

		buffer = new BigBuffer((iEnd - iStart) * 4);
		buffer.getBuffer().asIntBuffer().put(data, offset, iEnd - iStart);
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public BigBuffer getBuffer() {
		return buffer;
	}

	public void readInto(int[] target) {
		if ((data == null) && (buffer == null)) throw new RuntimeException("Failing to update since BigBuffer is null already.");

		if (data != null) {
			System.arraycopy(data, offset, target, start, end - start);
		} else {
			IntBuffer slice = buffer.getBuffer().asIntBuffer();
			slice.get(target, start, slice.remaining());
		}
	}

	public void release() {
		if (buffer != null) {
			buffer.release();
			buffer = null;
		}
	}
}
