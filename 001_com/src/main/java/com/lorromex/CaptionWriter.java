/*
 * A buffered writer that, for every format but som, turns each newline passed to write(String)
 * into the platform line separator before buffering; the other write overloads pass text through
 * unchanged.
 */
package com.lorromex;

import com.lorromex.common.PlatformUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

class CaptionWriter extends BufferedWriter {

    final Captions.Format format;
    final Captions captions;
    CaptionWriter(Captions captions, Writer out, Captions.Format format) {
        super(out);
        this.captions = captions;
        this.format = format;
    }

    @Override
    public void write(String s) throws IOException {
        if (format != Captions.Format.som)
            s = s.replace("\n", PlatformUtils.getLineSeparator());
        super.write(s);
    }
}
