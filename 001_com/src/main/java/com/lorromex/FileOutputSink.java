/*
 * Writes encoded frames to an output stream that feeds an external exporter command, and ends the
 * export through either finish or abort. The encoder's frame-buffer header is written once, just
 * ahead of the first frame. The closed and finished flags let finish and abort be called in either
 * order without closing the stream or waiting on the exporter twice.
 */
package com.lorromex;

import com.lorromex.common.LocalServer;
import com.lorromex.common.Logger3;
import com.lorromex.common.ShellCommand;

import java.io.IOException;
import java.io.OutputStream;

class FileOutputSink implements EncoderFrameSink {
    FileOutputSink(FFmpegEncoder ffmpegEncoder, OutputStream output, ShellCommand exporter, LocalServer localProxy) {
        encoder = ffmpegEncoder;
        this.output = output;
        this.exporter = exporter;
        server = localProxy;
        headerWritten = false;
        closed = false;
        finished = false;
    }

	private final FFmpegEncoder encoder;
    final OutputStream output;
    boolean closed;
    boolean finished;
    boolean headerWritten;
    final ShellCommand   exporter;
    final LocalServer  server;
    
    @Override
    public void write(byte[] b) throws IOException {
        // Once abort or finish has closed the stream, later frames are dropped without an error.
        if (closed) {
            return;
        }
        if (!headerWritten) {
            output.write(encoder.frameBuffer.getHeader());
            headerWritten = true;
        }
        output.write(b);
    }

    @Override
    public void abort() throws IOException, InterruptedException {
        // Aborts the export: closes output, then kills the exporter and waits for it. The flags
        // make each step run once across abort and finish.
        try {
            if (!closed) {
                output.close();
                closed = true;
            }
        } finally {
            // Because this is in the finally block, the exporter is still cancelled and waited for
            // even if closing the stream throws.
            if (!finished) {
                exporter.cancel();
                exporter.waitFor();
                finished = true;
            }
        }
    }

    @Override
    public void finish() throws IOException {
        if (!closed) {
            output.close();
            closed = true;
        }
        
        if (!finished) {
            try {
                exporter.waitFor();
            } catch (InterruptedException e) {
                Logger3.logException(e);
                throw new IOException("Interrupted while exporting.");
            }
            finished = true;
        }
    }

    @Override
    public void close() {
        // Only stops the server; output and exporter are handled by abort and finish.
        if (server != null) {
            server.stop();
        }
    }
}
