/*
 * Reads mouse button events as text lines from the stream of Native.win64Listener and turns each
 * one into a Native button-down or button-up call. It releases the latch once the stream is open,
 * and the loop runs until the stream ends or reading fails. Malformed lines are logged and
 * skipped.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;

final class MouseLineReader implements Runnable {
    final CountDownLatch latch;

    MouseLineReader(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            Logger3.info("Starting listener thread for 64bit app...");

            InputStream stream = Native.win64Listener.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            try {
                // The latch is released after the stream is obtained but before the first read, so
                // a waiting starter resumes as soon as reading can begin.
                latch.countDown();
                // Each line is "<down|up> <button> <x> <y>".
                while ((line = reader.readLine()) != null) {
                    // For example, "down 1 200 300" splits into four tokens and calls
                    // mouseButtonDown(1, 200, 300). A line with three or five tokens is skipped.
                    String[] toks = line.split(" ");
                    if (toks.length != 4) {
                        Logger3.warn("Reading line that doesn't look right: " + line);
                        continue;
                    }

                    if (toks[0].equals("down")) {
                        Native.mouseButtonDown(Integer.parseInt(toks[1]), Integer.parseInt(toks[2]), Integer.parseInt(toks[3]));
                    } else if (toks[0].equals("up")) {
                        Native.mouseButtonUp(Integer.parseInt(toks[1]), Integer.parseInt(toks[2]), Integer.parseInt(toks[3]));
                    } else {
                        Logger3.warn("Reading line that doesn't look like up or down: " + line);
                    }
                }
            } catch (IOException ignored) {
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            Logger3.error(e);
        }

        Logger3.info("Done with listener thread for 64bit app...");
    }
}
