/*
 * Receives each AudioPeak built while an upload reports its byte counts.
 */
package com.lorromex.cloud;

import com.lorromex.common.AudioPeak;

import java.io.IOException;

interface UploadCallback {
    void onUpload(AudioPeak audioPeak) throws IOException, InterruptedException;
}
