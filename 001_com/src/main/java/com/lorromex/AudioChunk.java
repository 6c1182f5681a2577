/*
 * Holds one captured audio buffer and how many of its bytes are valid.
 */
package com.lorromex;

class AudioChunk {
	public AudioChunk(byte[] buff, int len) {
		this.buff = buff;
		this.len = len;
	}
	public byte[] buff;
	public int len;
}
