/*
 * Decodes a stream into a value; callers pass null after a failed request.
 */
package com.lorromex.cloud;

import java.io.IOException;
import java.io.InputStream;

interface ValueReader {
     Object read(InputStream stream) throws IOException;
 }
