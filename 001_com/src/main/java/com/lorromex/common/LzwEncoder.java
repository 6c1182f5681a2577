/*
 * Compresses one byte per pixel into LZW codes packed into length-prefixed blocks. writeHeader
 * must be called to start, because it writes the initial code size, sets remaining and pixelPos
 * for readPixel, runs encode, and ends with a zero byte. encode finds each (prefix code, pixel)
 * pair in an open-addressed hash table. When a pair is new, it emits the prefix and assigns the
 * pair the next free code, until 4096 codes exist. output packs codes of growing width low bit
 * first, and addByte and flushBlock frame them into blocks of at most 254 bytes.
 */
package com.lorromex.common;

import java.io.IOException;
import java.io.OutputStream;

class LzwEncoder {
	private int imgW, imgH;
	private byte[] pixels;
	private int initialCodeSize;
	private int remaining;
	private int pixelPos;
	int codeSize;
	int maxBits = 12;
	int maxCode;
	int maxTableSize = 1 << maxBits;
	int[] hashKeys = new int[5003];
	int[] hashCodes = new int[5003];
	int hashSize = 5003;
	int nextCode = 0;
	boolean clearFlag = false;
	int initBits;
	int clearCode;
	int eofCode;
	int curAccum = 0;
	int curBits = 0;
	int[] masks = {
		0x0000, 0x0001, 0x0003, 0x0007, 0x000F,
		0x001F, 0x003F, 0x007F, 0x00FF,
		0x01FF, 0x03FF, 0x07FF, 0x0FFF,
		0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF};
	int accumCount;
	byte[] accum = new byte[256];

	LzwEncoder(int width, int height, byte[] pixels, int color_depth) {
		imgW = width;
		imgH = height;
		this.pixels = pixels;
		// The code size is at least 2, so even a 1-bit image starts with 3-bit codes (2 + 1).
		initialCodeSize = Math.max(2, color_depth);
	}

	void addByte(byte b, OutputStream output) throws IOException {
		accum[accumCount++] = b;
		// Flushing at 254 keeps each length byte at 254 or below and stays within accum's 256
		// slots.
		if (accumCount >= 254) {
			flushBlock(output);
		}
	}

	/**
	 * This runs once the table is full. clearFlag makes output, after writing this clear code at
	 * the current width, drop back to initBits.
	 */
	void flushEnd(OutputStream output) throws IOException {
		clearTable(hashSize);
		nextCode = clearCode + 2;
		clearFlag = true;
		output(clearCode, output);
	}

	void clearTable(int hsize) {
		for (int i = 0; i < hsize; ++i) {
			hashKeys[i] = -1;
		}
	}

	void encode(int init_bits, OutputStream output) throws IOException {
		initBits = init_bits;
		clearFlag = false;
		codeSize = initBits;
		maxCode = maxCode(codeSize);
		// With init_bits 3, clearCode is 4, eofCode is 5 and the first free code is 6.
		clearCode = 1 << (init_bits - 1);
		eofCode = clearCode + 1;
		nextCode = clearCode + 2;
		accumCount = 0;
		int ent = readPixel();
		// i doubles from 5003 until it passes 65536, which takes 4 steps and ends at 80048. hshift
		// becomes 8 - 4 = 4, so idx = (pixel << 4) ^ prefix stays below 4096.
		int hshift = 0;
		int i, hsize;
		for (i = hashSize; i < 65536; i *= 2) {
			++hshift;
		}
		hshift = 8 - hshift;
		hsize = hashSize;
		clearTable(hsize);
		output(clearCode, output);
		outerLoop:
		while ((i = readPixel()) != -1) {
			// fcode puts the pixel above the 12-bit prefix, so it names the pair uniquely and is
			// never negative. hashKeys uses -1 to mark empty slots.
			int fcode = (i << maxBits) + ent;
			int idx = (i << hshift) ^ ent;
			if (hashKeys[idx] == fcode) {
				ent = hashCodes[idx];
				continue;
			}
			// On a collision, the search steps backward by hsize - idx (1 when idx is 0), wrapping
			// around. It stops at the pair or at an empty slot, which idx then names.
			if (hashKeys[idx] >= 0) {
				int disp = hsize - idx;
				if (idx == 0) {
					disp = 1;
				}
				do {
					if ((idx -= disp) < 0) {
						idx += hsize;
					}
					if (hashKeys[idx] == fcode) {
						ent = hashCodes[idx];
						continue outerLoop;
					}
				} while (hashKeys[idx] >= 0);
			}
			// The pair is new. Emit the longest known prefix, start over from this pixel, and
			// store the pair under the next code while fewer than 4096 exist.
			output(ent, output);
			ent = i;
			if (nextCode < maxTableSize) {
				hashCodes[idx] = nextCode++;
				hashKeys[idx] = fcode;
			} else {
				flushEnd(output);
			}
		}
		// Emit the last prefix, then the end code. The output call for the end code pads and
		// flushes the final block.
		output(ent, output);
		output(eofCode, output);
	}

	/**
	 * The trailing zero is an empty block that ends the data.
	 */
	void writeHeader(OutputStream output) throws IOException {
		output.write(initialCodeSize);
		remaining = imgW * imgH;
		pixelPos = 0;
		encode(initialCodeSize + 1, output);
		output.write(0);
	}

	void flushBlock(OutputStream output) throws IOException {
		if (accumCount > 0) {
			output.write(accumCount);
			output.write(accum, 0, accumCount);
			accumCount = 0;
		}
	}

	final int maxCode(int n_bits) {
		return (1 << n_bits) - 1;
	}

	/**
	 * Returns 0..255 for each pixel and -1 after width*height pixels have been read.
	 */
	private int readPixel() {
		if (remaining == 0) {
			return -1;
		} else {
			--remaining;
			int pix = pixels[pixelPos++];
			return pix & 0xFF;
		}
	}

	void output(int code, OutputStream output) throws IOException {
		// Keeps only the curBits bits not yet written before the new code is placed above them.
		curAccum &= masks[curBits];
		if (curBits > 0) {
			curAccum |= (code << curBits);
		} else {
			curAccum = code;
		}
		curBits += codeSize;
		while (curBits >= 8) {
			addByte((byte)(curAccum & 0xFF), output);
			curAccum >>= 8;
			curBits -= 8;
		}
		// The width grows when nextCode passes maxCode. For example, at 3 bits (maxCode 7), the
		// first output after nextCode reaches 8 switches to 4 bits.
		if (nextCode > maxCode || clearFlag) {
			if (clearFlag) {
				codeSize = initBits;
				maxCode = maxCode(codeSize);
				clearFlag = false;
			} else {
				++codeSize;
				if (codeSize == maxBits) {
					// maxCode becomes 4096, which nextCode never exceeds, so the width stops at 12
					// bits.
					maxCode = maxTableSize;
				} else {
					maxCode = maxCode(codeSize);
				}
			}
		}
		if (code == eofCode) {
			while (curBits > 0) {
				addByte((byte)(curAccum & 0xFF), output);
				curAccum >>= 8;
				curBits -= 8;
			}
			flushBlock(output);
		}
	}
}
