/*
 * Pair of ints used as the map key in SegmentInfo; equality uses both fields, and the pair (1,2)
 * hashes to 31.
 */
package com.lorromex.encoder;

public class IntPair {
	public IntPair() {
		super();
	}

	public IntPair(int f, int s) {
		super();
		this.first = f;
		this.second = s;
	}

	@Override
	public boolean equals(Object obj) {
		IntPair other = (IntPair) obj;
		return (this.first == other.first && this.second == other.second);
	}

	@Override
	public int hashCode() {
		return 29 * this.first + this.second;
	}

	public int first;
	public int second;
}
