/*
 * LocalImageServer's handler, which maps a requested name to an image type and a content stream.
 */
package com.lorromex.capture;

import java.io.InputStream;

public interface ImageServerSource {
    String imageTypeFor(String name);

    InputStream openStream(String name);
}
