/*
 * Hands one decoded picture, held as three separate planes with their own pitches, to a caller as
 * a single byte array. readFrame only allocates an empty array of the right length. fillFrame then
 * has the decoder's rotate helper copy and rotate the planes into it. A failure is recorded on the
 * shared decoder, so every later frame from that decoder fails too.
 */
package com.lorromex;

import java.awt.Dimension;
import java.nio.ByteBuffer;

class DecoderFrameProvider implements NativeDecoder.VideoFrameProvider {
    final Dimension size;
    final ByteBuffer yPlane;
    final ByteBuffer uPlane;
    final ByteBuffer vPlane;
    final int yPlanePitch;
    final int uPlanePitch;
    final int vPlanePitch;
    final int bytesPerPixel;
    final int rotation;
    final NativeDecoder decoder;

    DecoderFrameProvider(NativeDecoder decoder, Dimension size, ByteBuffer yPlane, ByteBuffer uPlane, ByteBuffer vPlane,
                         int yPlanePitch, int uPlanePitch, int vPlanePitch, int bytesPerPixel,
                         int rotation) {
        this.decoder = decoder;
        this.size = size;
        this.yPlane = yPlane;
        this.uPlane = uPlane;
        this.vPlane = vPlane;
        this.yPlanePitch = yPlanePitch;
        this.uPlanePitch = uPlanePitch;
        this.vPlanePitch = vPlanePitch;
        this.bytesPerPixel = bytesPerPixel;
        this.rotation = rotation;
    }

    @Override
    public byte[] readFrame() {
        // The length is the full-size plane plus half of it again, using integer division. For
        // example, 4x2 gives 8 + 4 = 12 bytes and 3x3 gives 9 + 4 = 13. The array is new and
        // zero-filled, and fillFrame writes the pixels into it.
        return new byte[size.width * size.height + size.width * size.height / 2];
    }

    @Override
    public void fillFrame(byte[] outData, int outLength) {
        // decodeFailed lives on the decoder, not on this provider, so one failed frame makes every
        // provider of that decoder throw from then on.
        if (decoder.decodeFailed) {
            throw new NativeDecoder.DecodeFrameFailed();
        }

        if (!decoder.getRotate().rotateFrame(outData, outLength,
                yPlane, uPlane, vPlane,
                yPlanePitch, uPlanePitch, vPlanePitch, bytesPerPixel,
                this.rotation)) {
            // The flag is set before throwing, so the next call fails at the early check without
            // trying the rotation again.
            decoder.decodeFailed = true;
            throw new NativeDecoder.DecodeFrameFailed();
        }
    }
}
