/*
 * Holds one slice [start, end) of an int array, either by reference with a source offset or as a
 * copy in a BigBuffer, and writes it back into a destination array at start.
 */
package com.lorromex;

import java.nio.IntBuffer;

import com.lorromex.common.BigBuffer;

public class IntBufferSlice {

	private int start;
	private int end;
	private int array[];
	private int offset;
	private BigBuffer bigBuffer;

	public IntBufferSlice(int start, int end, int array[]) {
		this(start, end, array, start, false);
	}

	public IntBufferSlice(int start, int end, int array[], int offset, boolean bigBuff) {
		this.start = start;
		this.end = end;
		this.offset = offset;
		if (!bigBuff)
			this.array = array;
		else {
			// Four bytes per int. The ints are copied now, so later changes to array are not seen,
			// and array stays null in this mode.
			bigBuffer = new BigBuffer((end - start) * 4);
			bigBuffer.getBuffer().asIntBuffer().put(array, offset, end - start);
		}
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public BigBuffer getBigBuffer() {
		return bigBuffer;
	}

	public void copyTo(int data[]) {
		if (array == null && bigBuffer == null)
			throw new RuntimeException("Failing to update since BigBuffer is null already.");
		if (array != null) {
			System.arraycopy(array, offset, data, start, end - start);
			return;
		} else {
			IntBuffer intBuffer = bigBuffer.getBuffer().asIntBuffer();
			intBuffer.get(data, start, intBuffer.remaining());
			return;
		}
	}

	/**
	 * After release, a slice built with a BigBuffer makes copyTo throw; an array-backed slice is
	 * unaffected.
	 */
	public void release() {
		if (bigBuffer != null) {
			bigBuffer.release();
			bigBuffer = null;
		}
	}
}
