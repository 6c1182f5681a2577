/*
 * Callback that receives each block of captured bytes as a raw array.
 */
package com.lorromex.capture;

interface BufferListener
{
	void onData(byte[] data);
}
