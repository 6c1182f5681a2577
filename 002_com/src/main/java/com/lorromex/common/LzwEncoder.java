package com.lorromex.common;

import java.io.IOException;
import java.io.OutputStream;

/**
 * GIF-style LZW compressor: packs variable-width codes LSB first into sub-blocks of at most 254
 * data bytes, each led by its length byte.
 */
class LzwEncoder {
	private int width;
    private int height;
    private byte[] pixels;
    private int initCodeSize;
    private int remaining;
    private int pixelIndex;

    static final int BITS = 12;

    static final int HSIZE = 5003;    // 80% occupancy

    int nBits; // number of bits/code
    int maxBits = BITS; // user settable max # bits/code
    int maxCode; // maximum code, given n_bits
    int maxMaxCode = 1 << BITS; // should NEVER generate this code

    int[] hashKeys = new int[HSIZE];

    int[] codeTable = new int[HSIZE];

    int hashSize = HSIZE; // for dynamic table sizing

    int freeEntry = 0; // first unused entry

    // block compression parameters -- after all codes are used up,
    // and compression rate changes, start over.
    boolean clearFlag = false;

    int curAccum = 0;

    int curBits = 0;

    int initBits;

    int clearCode;

    int eofCode;

	int[] masks = {
			0x0000,
			0x0001,
			0x0003,
			0x0007,
			0x000F,
			0x001F,
			0x003F,
			0x007F,
			0x00FF,
			0x01FF,
			0x03FF,
			0x07FF,
			0x0FFF,
			0x1FFF,
			0x3FFF,
			0x7FFF,
			0xFFFF };

    int accumCount;

    byte[] accum = new byte[256];

    LzwEncoder(int width, int height, byte[] pixels, int colorDepth) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        // Initial code size is at least 2, e.g. colorDepth 1 still writes 2.
        this.initCodeSize = Math.max(2, colorDepth);
    }

	// Add a character to the end of the current packet, and if it is 254
	// characters, flush the packet to disk.
	void addByte(byte c, OutputStream outs) throws IOException {
		accum[accumCount++] = c;
		if (accumCount >= 254)
			flushPacket(outs);
	}

    // Clear out the hash table
    void emitClear(OutputStream outs) throws IOException {
        clearHashTable(hashSize);
        // First free code follows clear and EOF, e.g. 258 when clearCode is 256.
        freeEntry = clearCode + 2;
        clearFlag = true;

        output(clearCode, outs);
    }

	// reset code table
	void clearHashTable(int hsize) {
		for (int i = 0; i < hsize; ++i) {
			hashKeys[i] = -1;
		}
	}

    void encode(int bitsPerColor, OutputStream outs) throws IOException {
        
    	this.initBits = bitsPerColor;

        clearFlag = false;
        nBits = initBits;
        maxCode = maxCode(nBits);

        // Set up the globals:  clearCode - the root code
        //                      eofCode   - pseudo EOF code
        clearCode = 1 << (initBits - 1);
        eofCode = clearCode + 1;
        freeEntry = clearCode + 2;

		// clear packet
        accumCount = 0;

		int ent = nextPixel();

		// shift used for the xor hash, derived from the table size
		int hsizeRegFinal = 0;
		// With hashSize 5003 the loop counts 4 (5003 to 80048), giving shift 4; i = (c<<4)^ent
		// stays below 4096 for c<256, ent<4096.
		for (int hsize3 = hashSize; hsize3 < 65536; hsize3 *= 2) {
			hsizeRegFinal++;
		}
		hsizeRegFinal = 8 - hsizeRegFinal;

        int hsizeReg = hashSize;
        clearHashTable(hsizeReg); // clear hash table

        output(clearCode, outs);

		int c;
	nextPixel:
		while ((c = nextPixel()) != -1) {
			// Pixel sits above the 12-bit prefix code, so each (prefix, pixel) pair gets a
			// distinct key.
			int fcode = (c << maxBits) + ent;
			int disp;
			int i = (c << hsizeRegFinal) ^ ent; // xor hashing

			if (hashKeys[i] == fcode) {
				ent = codeTable[i];
				continue;
			} else if (hashKeys[i] >= 0) // non-empty slot
			{
				// Probe backwards by a fixed step, wrapping at the table size, until a match or an
				// empty (-1) slot.
				disp = hsizeReg - i; // secondary hash
				if (i == 0)
					disp = 1;
				do {
					if ((i -= disp) < 0)
						i += hsizeReg;

					if (hashKeys[i] == fcode) {
						ent = codeTable[i];
						continue nextPixel;
					}
				} while (hashKeys[i] >= 0);
			}

			output(ent, outs);
			ent = c;
			// Codes stop at 4095; once 4096 would be assigned, a clear code restarts the table
			// instead.
			if (freeEntry < maxMaxCode) {
				codeTable[i] = freeEntry++; // code -> hashtable
				hashKeys[i] = fcode;
			} else {
				emitClear(outs);
			}
		}

		// Put out the final code.
		output(ent, outs);
		output(eofCode, outs);
	}

	void start(OutputStream os) throws IOException {
		// E.g. colorDepth 8 writes code size 8, then encodes with 9-bit codes, clearCode 256,
		// eofCode 257.
		os.write(initCodeSize); // write "initial code size" byte
		remaining = width * height; // reset navigation variables
		pixelIndex = 0;
		encode(initCodeSize + 1, os); // compress and write the pixel data
		os.write(0); // write block terminator
	}

	// Flush the packet to disk, and reset the accumulator
	void flushPacket(OutputStream outs) throws IOException {
		if (accumCount > 0) {
			outs.write(accumCount);
			outs.write(accum, 0, accumCount);
			accumCount = 0;
		}
	}

	// Return the next pixel from the image
	private int nextPixel() {
		if (remaining == 0)
			return -1;

		--remaining;

		// Masking turns the signed byte into 0-255, so -1 only ever means end of data.
		byte pix = pixels[pixelIndex++];

		return pix & 0xff;
	}

    final int maxCode(int nBits) {
        return (1 << nBits) - 1;
    }

	// Output the given code.
	void output(int c, OutputStream outs) throws IOException {
		// Keep just the curBits pending bits before ORing the new code above them.
		curAccum &= masks[curBits];
		if (curBits > 0)
			curAccum |= (c << curBits);
		else
			curAccum = c;
		curBits += nBits;
		while (curBits >= 8) {
			addByte((byte) (curAccum & 0xff), outs);
			curAccum >>= 8;
			curBits -= 8;
		}

		// If the next entry is going to be too big for the code size,
		// then increase it, if possible.
		if (freeEntry > maxCode || clearFlag) {
			if (clearFlag) {
				maxCode = maxCode(nBits = initBits);
				clearFlag = false;
			} else {
				++nBits;
				if (nBits == maxBits)
					maxCode = maxMaxCode;
				else
					maxCode = maxCode(nBits);
			}
		}

		if (c == eofCode) {
			// At EOF, write the rest of the buffer.
			while (curBits > 0) {
				addByte((byte) (curAccum & 0xff), outs);
				curAccum >>= 8;
				curBits -= 8;
			}
			flushPacket(outs);
		}
	}
}
