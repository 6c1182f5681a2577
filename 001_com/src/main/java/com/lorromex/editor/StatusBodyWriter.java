/*
 * Writes the status request body as a one-field JSON object, for example {"status": "started"}.
 * The string is encoded with the platform default charset.
 */
package com.lorromex.editor;

import com.lorromex.common.StreamWriter;

import java.io.IOException;
import java.io.OutputStream;

final class StatusBodyWriter implements StreamWriter
{
    final String status;

    StatusBodyWriter(String status)
    {
        this.status = status;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException
    {
        out.write(String.format("{\"status\": \"%s\"}", status).getBytes());
    }
}
