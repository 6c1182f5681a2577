/*
 * Opens an input stream for a numbered item.
 */
package com.lorromex.capture;

import java.io.InputStream;

interface StreamSource {
    InputStream openStream(int index);
}
