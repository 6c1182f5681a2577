/*
 * Feeds audio to a native encoder in chunks. Each call reads up to sampleSize * 2 bytes from an
 * audio source built over the provider's stream and returns them in a direct ByteBuffer, or null.
 * convert is the ValueConverter entry point and unboxes the requested sample size.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.ValueConverter;

import java.nio.ByteBuffer;

class NativeAudioFeed implements ValueConverter {
    ByteBuffer buffer;
    byte[] output;
    InputStreamAudioSource audioSource;
    final NativeEncoder.NativeEncoderAudioProvider provider;
    final NativeEncoder encoder;

    NativeAudioFeed(NativeEncoder owner, NativeEncoder.NativeEncoderAudioProvider audioProvider) {
        encoder = owner;
        provider = audioProvider;
        buffer = null;
        output = null;
        audioSource = new InputStreamAudioSource(provider.getAudioStream(), null);
    }

    public ByteBuffer writeAudio(Integer sampleSize) {
        if (provider.hasAudio()) return null;

        try {
            if (buffer == null) {
                // The buffers are sized once from the first sampleSize, for example 1024 giving
                // 2048 bytes. Later calls with a different size still read into the first arrays.
                buffer = ByteBuffer.allocateDirect(sampleSize * 2);
                output = new byte[sampleSize * 2];
            }

            buffer.clear();
            final int read = audioSource.read2(output);
            // A negative read count, meaning the end of the stream, returns null without touching
            // the buffer.
            if (read < 0) { return null; }
            // A short read returns a new direct buffer holding exactly the bytes read. A full read
            // returns the shared buffer, which the next call overwrites. Neither buffer is
            // flipped, so its position is left after the written bytes.
            if (read < output.length) {
                ByteBuffer partial = ByteBuffer.allocateDirect(read);
                partial.put(output, 0, read);
                return partial;
            }
            buffer.put(output, 0, read);
            return buffer;
        } catch(Exception e) {
            Logger3.error("Failed to write audio to native encoder.", e);
            // Any exception is logged, the provider is rewound, and the call returns null.
            provider.rewind();
        }

        return null;
    }

    @Override
    public Object convert(Object o) {
        return writeAudio((Integer) o);
    }
}
